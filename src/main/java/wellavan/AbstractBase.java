/*
 * Empty abstract base type that declares no fields, methods or constructors of its own.
 */
package wellavan;

public abstract class AbstractBase {

}
