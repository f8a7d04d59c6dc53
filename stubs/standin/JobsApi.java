// Stand-in server for the app's own backend (not the vendor's code): part 4, the job market and résumés.
package standin;

final class JobsApi {
	private JobsApi() {
	}

	static void register(StandInServer.Routes r) {
	}
}
