/*
 * Symbol-table entry. getName supplies the key that SymbolTable.define stores it under.
 */
package app.calc;

import java.io.Serializable;

public
interface Named extends Serializable{
  String getName();
}
