// Stand-in for the Chartboost interstitial SDK, which can't be had: the delegate under the short
// method names the app implements (c = cached, d = failed to load, e = dismissed, h = shown;
// a/b(String) = should request/display; the no-argument ones are more-apps callbacks).
package com.chartboost.sdk;

public interface ChartboostDelegate {
	void c(String location);
	void b();
	void g(String location);
	void g();
	void f(String location);
	void f();
	void e(String location);
	void e();
	void d(String location);
	void d();
	void h(String location);
	void h();
	boolean b(String location);
	boolean a();
	boolean c();
	boolean a(String location);
	boolean i();
}
