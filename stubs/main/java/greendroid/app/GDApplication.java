// Stand-in for GreenDroid's application base class, which can't be had: the app only extends it.
package greendroid.app;

public class GDApplication extends android.app.Application {
}
