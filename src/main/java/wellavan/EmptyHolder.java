/*
 * Declares a public class with no fields, methods or declared constructors.
 */
package wellavan;

public class EmptyHolder {

}
