/*
 * Part of the server stand-in (see StandInServer): endpoints of this area.
 */
package standin;

public class GameApi {
	static void register(StandInServer.Routes routes) {
	}
}
