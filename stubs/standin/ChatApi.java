// Stand-in server for the app's own backend (not the vendor's code): part 5, chat and meetings.
package standin;

final class ChatApi {
	private ChatApi() {
	}

	static void register(StandInServer.Routes r) {
	}
}
