/*
 * Navigation key for the mylist import view. It carries the user login, the mylists to offer and
 * two flags, afterLogin and firstLaunch, and the view reads them back through the getters. Being a
 * NoMiniPlayerScreen, it belongs with the screens shown without the mini player.
 */
package jp.solveren.melrotia.screen;

import java.util.List;

import jp.solveren.melrotia.R;
import jp.solveren.melrotia.flow.Layout;
import jp.solveren.melrotia.model.api.gadget.response.Mylist;
import jp.solveren.melrotia.model.local.UserLogin;

@Layout(R.layout.import_mylist_view)
public class ImportMylistScreen extends NoMiniPlayerScreen {

    private List<Mylist> mylists;

    private UserLogin userLogin;
    private boolean afterLogin;
    private boolean firstLaunch;

    /**
     * Every argument is stored as given, with no null check or copy, so changes made to the passed
     * list later also show through getMylists.
     */
    public ImportMylistScreen(UserLogin userLogin, List<Mylist> mylists, boolean afterLogin, boolean firstLaunch) {
        this.userLogin = userLogin;
        this.mylists = mylists;
        this.afterLogin = afterLogin;
        this.firstLaunch = firstLaunch;
    }

    public List<Mylist> getMylists() {
        return mylists;
    }

    public UserLogin getUserLogin() {
        return userLogin;
    }

    public boolean isAfterLogin() {
        return afterLogin;
    }

    public boolean isFirstLaunch() {
        return firstLaunch;
    }
}
