/*
 * Phases of DalgonaScene; SelectLoadListener sets SEL_INIT and SEL_MOVE.
 */
package game.hon.girldresslite;

public enum SelectState {
	APP_INIT,
	SEL_INIT,
	SEL_START,
	SEL_TITLE,
	SEL_MOVE,
	SEL_CLEAR,
	SEL_PAUSE,
	SEL_LOADING,
	SEL_RESULT,
	SEL_ERROR,
	SEL_END,
	SEL_MAX;	
}
