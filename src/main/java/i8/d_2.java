package i8;

/** R8 name of a resource configuration: language, country and density. */
public final class d_2 {
    public String a;
    public String b;
    public short c;
}
