/*
 * Maps names to symbols, with an optional parent. lookup checks this table first and falls back to
 * the parent, so a local entry hides an inherited one with the same name. All three methods are
 * synchronized on the table, and define and put reject null before Hashtable would.
 */
package app.calc;

import java.io.Serializable;
import java.util.Hashtable;

public final
class SymbolTable implements Serializable{
  private SymbolTable parent;
  private Hashtable entries;
  SymbolTable(){
    this(null);
  }
  SymbolTable(SymbolTable parent){
    this.parent=parent;
    entries = new Hashtable();
  }
  /**
   * A null name returns null instead of reaching Hashtable.get, which would throw.
   */
  public final synchronized Named lookup(String name){
    if(name==null)
      return null;
    Object obj;
    if((obj=entries.get(name))!=null)
      return (Named) obj;
    if(parent!=null)
      return parent.lookup(name);
    return null;
  }

  public final synchronized void define(Named var)
  {
    if(var==null)
      throw new NullPointerException("Khong bo object rong vao trong bang nay duoc.");
    put(var.getName(),var);
  }
  public final synchronized void put(String key,Named val)
  {
    if(val==null)
      throw new NullPointerException("ky hieu rong.");
    if(key==null)
      throw new NullPointerException("ten chua khai bao.");
    // A repeated key replaces the earlier symbol.
    entries.put(key,val);
  }
}
