/*
 * Phases of LogoScene; its constructor can map a stored mode to one of them by ordinal.
 */
package game.hon.girldresslite;

public enum LogoState {
	APP_INIT,
	S_INIT,
	S_START,
	S_NEXT,
	S_END,
	S_MAX
}
