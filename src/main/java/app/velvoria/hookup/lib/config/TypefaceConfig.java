/*
 * Numbers nine typefaces with distinct ints, from SYSTEM (0) to AVENIR_HEAVY (8).
 */
package app.velvoria.hookup.lib.config;

public interface TypefaceConfig {
	int SYSTEM = 0;
	int MAIN = 1;
	int SANS = 2;
	int SERIF = 3;
	int AVENIR_BOOK = 4;
	int AVENIR_LIGHT = 5;
	int AVENIR_MEDIUM = 6;
	int AVENIR_ROMAN = 7;
	int AVENIR_HEAVY = 8;
}
