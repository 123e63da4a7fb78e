/*
 * Bridges an Android activity's lifecycle callbacks to a .NET managed type. The static block
 * registers the native methods with mono.android.Runtime, the constructors bind each new instance
 * to its managed peer, and each overridden callback passes its arguments unchanged to a native
 * method. Registration runs once, when the class is initialized and before any instance exists, so
 * the native calls have targets. refList keeps Java-side references alive for the managed runtime
 * until it clears them.
 */
package galnevio;

public class MonitorChangePositionActivity
	extends calderen.BaseAppCompatActivity_1
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		// Each entry holds a method name, its JNI signature and a handler name separated by
		// colons, one entry per line; the trailing empty string only closes the concatenation.
		__md_methods = 
			"n_onCreate:(Landroid/os/Bundle;)V:GetOnCreate_Landroid_os_Bundle_Handler\n" +
			"n_onResume:()V:GetOnResumeHandler\n" +
			"n_onPause:()V:GetOnPauseHandler\n" +
			"n_onBackPressed:()V:GetOnBackPressedHandler\n" +
			"n_onConfigurationChanged:(Landroid/content/res/Configuration;)V:GetOnConfigurationChanged_Landroid_content_res_Configuration_Handler\n" +
			"";
		mono.android.Runtime.register ("Asura.android.Activitys.Monitor.MonitorChangePositionActivity, Asura.android", MonitorChangePositionActivity.class, __md_methods);
	}


	public MonitorChangePositionActivity ()
	{
		super ();
		// The exact-class check means only a direct instance of this class activates this managed
		// type here; a subclass instance skips this call.
		if (getClass () == MonitorChangePositionActivity.class)
			mono.android.TypeManager.Activate ("Asura.android.Activitys.Monitor.MonitorChangePositionActivity, Asura.android", "", this, new java.lang.Object[] {  });
	}


	public MonitorChangePositionActivity (int contentLayoutId)
	{
		super (contentLayoutId);
		if (getClass () == MonitorChangePositionActivity.class)
			mono.android.TypeManager.Activate ("Asura.android.Activitys.Monitor.MonitorChangePositionActivity, Asura.android", "System.Int32, System.Private.CoreLib", this, new java.lang.Object[] { contentLayoutId });
	}


	@Override
	public void onCreate (android.os.Bundle bundle)
	{
		n_onCreate (bundle);
	}

	private native void n_onCreate (android.os.Bundle bundle);


	@Override
	public void onResume ()
	{
		n_onResume ();
	}

	private native void n_onResume ();


	@Override
	public void onPause ()
	{
		n_onPause ();
	}

	private native void n_onPause ();


	@Override
	public void onBackPressed ()
	{
		n_onBackPressed ();
	}

	private native void n_onBackPressed ();


	@Override
	public void onConfigurationChanged (android.content.res.Configuration configuration)
	{
		n_onConfigurationChanged (configuration);
	}

	private native void n_onConfigurationChanged (android.content.res.Configuration configuration);

	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	@Override
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
