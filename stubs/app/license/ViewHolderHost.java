// Stand-in for the owner of the layout manager's view: only the members the library pieces read.
package app.license;

import android.view.View;

public class ViewHolderHost {

    public View recyclerView;
}
