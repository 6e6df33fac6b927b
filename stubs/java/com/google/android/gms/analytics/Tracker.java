// Stand-in for Google Play services (Analytics) com.google.android.gms.analytics.Tracker: the app
// only names the type.
package com.google.android.gms.analytics;

public class Tracker
{
}
