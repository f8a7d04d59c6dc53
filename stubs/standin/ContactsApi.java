// Stand-in server for the app's own backend (not the vendor's code): part 3, the contacts and organising them.
package standin;

final class ContactsApi {
	private ContactsApi() {
	}

	static void register(StandInServer.Routes r) {
	}
}
