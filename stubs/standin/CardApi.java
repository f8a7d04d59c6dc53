// Stand-in server for the app's own backend (not the vendor's code): part 2, taking in and viewing cards.
package standin;

final class CardApi {
	private CardApi() {
	}

	static void register(StandInServer.Routes r) {
	}
}
