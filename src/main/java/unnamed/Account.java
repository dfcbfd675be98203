package unnamed;

import java.util.ArrayList;

/** A GitHub token's account: its login and the owners it can search, the login first. */
public final class Account {
    public final String login;
    public final ArrayList<String> owners;

    public Account(String login, ArrayList<String> owners) {
        this.login = login;
        this.owners = owners;
    }
}
