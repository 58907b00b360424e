/*
 * A Constant whose value can be set. Its derivative is 1 with respect to itself and 0 otherwise,
 * and the comparison is by identity, so two Variables with the same name are distinct.
 */
package app.calc;

public final
class Variable extends Constant {
    public Variable() {
        super(0);
    }
    public Variable(String name){
        super(name,0);
    }
    public final void setValue(double v){
        this.value=v;
    }
    public final Numeric derivative(Variable var){
        return new Constant(var==this?1:0);
    }
    public final void differentiate(Expression e,int pos,Expression out,Variable var){
        // Emits a literal 1 or 0, since a variable's derivative never depends on its value.
        out.append((double)(var==this?1:0));
    }
    public final boolean dependsOn(Variable var){return this==var;}
    public final String toString() {
        String result = getName();
        return (result == null) ? "(Bien so chua khai bao)" : result;
    }
}
