/*
 * Abstract operation that subclasses apply with a single integer argument.
 */
package wellavan;

public abstract class Effect {
	public abstract void apply(int param);
}
