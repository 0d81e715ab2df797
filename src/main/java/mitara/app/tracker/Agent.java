/*
 * Only a private constructor; no other class can instantiate it.
 */
package mitara.app.tracker;

public class Agent {

	private Agent() {
	}
}
