/*
 * Marker view type for the main screen that adds nothing to BaseView.
 */
package app.mainscreen;

import app.mvp.view.BaseView;

public interface MainMessageView extends BaseView {

}
