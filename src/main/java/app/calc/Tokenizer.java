/*
 * Splits an expression string into tokens one at a time: words matched against a SymbolTable,
 * decimal numbers, and one- or two-character operators. scan() reads a token and records its kind
 * in state: 2 for a number, 3 for a word, 4 for an operator and 1 for end of input. While state is
 * nonzero, scan() reads nothing and returns it again, so it serves as a peek. next() returns the
 * same kind and then clears state so the following call reads on, except that end of input stays.
 * The token text, any symbol found and a number's value are left in the public fields, and bits in
 * options change how words are formed and matched.
 */
package app.calc;

import java.io.Serializable;

public final class Tokenizer
implements Serializable
{
    private String input;
    /**
     * Text of the current token. Word operators are stored as "&", "|" and "~", and the text is
     * null once input is exhausted.
     */
    public String token;
    /**
     * Symbol found for the current word, or null; only the word branch resets it.
     */
    public Named tokenSymbol;
    /**
     * Value of the last number token; other tokens leave it unchanged.
     */
    public double number;
    public Expression expr;
    /**
     * Index of the next unread character.
     */
    private int pos;
    /**
     * 0 means no token is pending.
     */
    private int state;
    /**
     * Option bits: 1 makes lookup case-sensitive, 2 tolerates a bare exponent, and 4 tries shorter
     * prefixes of a word. Bit 32 reads and/or/not as operators, 128 keeps underscores out of
     * words, and 256 keeps digits out of words.
     */
    private int options;
    private StringBuffer buffer;
    private SymbolTable symbols;

    private Named lookupSymbol(String token)
    {
        // Without bit 1 the word is lower-cased before the table lookup.
        if ((this.options & 1) != 0) {
            return this.symbols.lookup(token);
        }
        return this.symbols.lookup(token.toLowerCase());
    }

    public final int next()
    {
        int tok = this.scan();
        // End of input is kept, so every later call returns 1 again.
        if (this.state != 1) {
            this.state = 0;
        }
        return tok;
    }

    public Tokenizer(String str, int options, SymbolTable symbols)
    {
        // pos and state start at 0, so the first scan() reads from the beginning of str.
        this.buffer = new StringBuffer();
        this.input = str;
        this.options = options;
        this.symbols = symbols;
        this.expr = new Expression();
    }

    public final int scan()
    {
        if (this.state != 0) {
            return this.state;
        }
        // Only spaces and tabs are skipped; any other whitespace becomes an operator token.
        while (this.pos < this.input.length() && (this.input.charAt(this.pos) == ' ' || this.input.charAt(this.pos) == '\t')) {
            ++this.pos;
        }
        if (this.pos >= this.input.length()) {
            this.state = 1;
            this.token = null;
            return this.state;
        }
        char ch = this.input.charAt(this.pos);
        int tokenStartPos = this.pos;
        this.buffer.setLength(0);
        // A word starts with a letter, or with an underscore unless bit 128 is set. It continues
        // with those characters, and with digits unless bit 256 is set; with 256, "x2" reads as
        // the word x, then the number 2.
        if (Character.isLetter(ch) || ch == '_' && (this.options & 128) == 0) {
            this.state = 3;
            while (Character.isLetter(ch) || ch == '_' && (this.options & 128) == 0 || Character.isDigit(ch) && (this.options & 256) == 0) {
                this.buffer.append(ch);
                if (++this.pos < this.input.length()) {
                    ch = this.input.charAt(this.pos);
                }
                else break;
            }
            this.token = this.buffer.toString();
            this.tokenSymbol = null;
            int len = this.token.length();
            // Tries the whole word first, then, with bit 4, ever shorter prefixes, keeping the
            // first that is a word operator or a known symbol and moving pos back to its end. With
            // "sin" in the table, "sinx" yields "sin" and leaves "x" for the next scan. Word
            // operators are tested before the table at each length, so they win over symbols of
            // the same name.
            while (len > 0) {
                final String tokenSubstring = this.token.substring(0, len);
                if ((this.options & 32) != 0) {
                    if (tokenSubstring.equalsIgnoreCase("and")) {
                        this.state = 4;
                        this.token = "&";
                        this.pos = tokenStartPos + 3;
                        break;
                    }
                    if (tokenSubstring.equalsIgnoreCase("or")) {
                        this.state = 4;
                        this.token = "|";
                        this.pos = tokenStartPos + 2;
                        break;
                    }
                    if (tokenSubstring.equalsIgnoreCase("not")) {
                        this.state = 4;
                        this.token = "~";
                        this.pos = tokenStartPos + 3;
                        break;
                    }
                }
                if (this.lookupSymbol(tokenSubstring) != null) {
                    this.token = tokenSubstring;
                    this.tokenSymbol = this.lookupSymbol(this.token);
                    this.pos = tokenStartPos + len;
                    break;
                }
                // Without bit 4 only the whole word is tried. An unknown word stays the token,
                // with tokenSymbol null and pos after it, and the same happens when no prefix
                // matches.
                if ((this.options & 4) == 0) {
                    break;
                }
                --len;
            }
        }
        else if (Character.isDigit(ch) || ch == '.' && this.pos < this.input.length() - 1 && Character.isDigit(this.input.charAt(this.pos + 1))) {
            this.state = 2;
            while (this.pos < this.input.length() && Character.isDigit(this.input.charAt(this.pos))) {
                this.buffer.append(this.input.charAt(this.pos++));
            }
            if (this.pos < this.input.length() && this.input.charAt(this.pos) == '.') {
                this.buffer.append(this.input.charAt(this.pos++));
                while (this.pos < this.input.length() && Character.isDigit(this.input.charAt(this.pos))) {
                    this.buffer.append(this.input.charAt(this.pos++));
                }
            }
            if (this.pos < this.input.length() && (this.input.charAt(this.pos) == 'e' || this.input.charAt(this.pos) == 'E')) {
                int p = this.pos;
                this.buffer.append(this.input.charAt(this.pos++));
                if (this.pos < this.input.length() && (this.input.charAt(this.pos) == '+' || this.input.charAt(this.pos) == '-')) {
                    this.buffer.append(this.input.charAt(this.pos++));
                }
                // An 'e' or 'E' must be followed by digits, after an optional sign. Without option
                // bit 2 a bare exponent such as "2e+" is an error; with it, pos and the buffer go
                // back to the 'e'.
                if (this.pos >= this.input.length() || !Character.isDigit(this.input.charAt(this.pos))) {
                    if ((this.options & 2) != 0) {
                        this.pos = p;
                        this.buffer.setLength(p - tokenStartPos);
                    }
                    else {
                        throw new ParseException("So khong hop le, '" + this.buffer.toString() + "'.  Khong co ky tu so.", this);
                    }
                }
                else while (this.pos < this.input.length() && Character.isDigit(this.input.charAt(this.pos))) {
                    this.buffer.append(this.input.charAt(this.pos++));
                }
            }
            this.token = this.buffer.toString();
            final double value = MathUtil.parseNumber(this.token);
            // Text such as "1e400" parses to infinity and is rejected, and NaN from parseNumber
            // means the text could not be read.
            if (Double.isInfinite(value)) {
                throw new ParseException("So '" + this.buffer.toString() + "' nam ngoai nhung so hop le.", this);
            }
            if (Double.isNaN(value)) {
                throw new ParseException("Chuoi so '" + this.buffer.toString() + "' khong hop le.", this);
            }
            this.number = value;
        }
        else {
            // Any other character is a one-character token, merged with the character after it
            // into one operator where a pair is recognised. "**" becomes "^", while "<=", "<>" and
            // ">=" stay as they are. The reversed spellings "><", "=<" and "=>" are rewritten as
            // "<>", "<=" and ">=".
            this.state = 4;
            this.token = String.valueOf(ch);
            // A character at the end of input is never paired.
            if (++this.pos < this.input.length()) {
                final char nextChar = this.input.charAt(this.pos);
                switch (ch) {
                    case '*': {
                        if (nextChar == '*') {
                            this.token = "^";
                            ++this.pos;
                            break;
                        }
                        break;
                    }
                    case '<': {
                        if (nextChar == '=' || nextChar == '>') {
                            this.token += this.input.charAt(this.pos++);
                            break;
                        }
                        break;
                    }
                    case '>': {
                        if (nextChar == '=') {
                            this.token += this.input.charAt(this.pos++);
                            break;
                        }
                        if (nextChar == '<') {
                            this.token = this.input.charAt(this.pos++) + this.token;
                            break;
                        }
                        break;
                    }
                    case '=': {
                        if (nextChar == '<' || nextChar == '>') {
                            this.token = this.input.charAt(this.pos++) + this.token;
                            break;
                        }
                        break;
                    }
                }
            }
        }
        return this.state;
    }
}
