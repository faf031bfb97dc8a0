package unnamed;

import android.view.Menu;

/**
 * A menu of the compat layer; MenuAdapter shows it as a framework Menu.
 */
public interface CompatMenu extends Menu {
}
