// Stand-in server for the app's own backend (not the vendor's code): part 6, my centre, settings and the rest.
package standin;

final class SettingsApi {
	private SettingsApi() {
	}

	static void register(StandInServer.Routes r) {
	}
}
