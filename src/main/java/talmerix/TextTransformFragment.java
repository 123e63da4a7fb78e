/*
 * Routes a plain fragment's create, view-creation, view-setup and destroy callbacks into a managed
 * .NET type, with no logic on the Java side. The four native bindings are registered once in the
 * static initializer. Each constructor then activates the managed peer so the forwarded calls find
 * a live target. The fragment framework decides the order of the callbacks, and the managed side
 * receives them in that order.
 */
package talmerix;

public class TextTransformFragment
	extends calderen.BaseFragment_1
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onCreate:(Landroid/os/Bundle;)V:GetOnCreate_Landroid_os_Bundle_Handler\n" +
			"n_onCreateView:(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Landroid/os/Bundle;)Landroid/view/View;:GetOnCreateView_Landroid_view_LayoutInflater_Landroid_view_ViewGroup_Landroid_os_Bundle_Handler\n" +
			"n_onViewCreated:(Landroid/view/View;Landroid/os/Bundle;)V:GetOnViewCreated_Landroid_view_View_Landroid_os_Bundle_Handler\n" +
			"n_onDestroy:()V:GetOnDestroyHandler\n" +
			"";
		mono.android.Runtime.register ("Asura.android.Activitys.Fragments.DesignEdit.TextTransformFragment, Asura.android", TextTransformFragment.class, __md_methods);
	}


	public TextTransformFragment ()
	{
		super ();
		if (getClass () == TextTransformFragment.class)
			mono.android.TypeManager.Activate ("Asura.android.Activitys.Fragments.DesignEdit.TextTransformFragment, Asura.android", "", this, new java.lang.Object[] {  });
	}


	public TextTransformFragment (int contentLayoutId)
	{
		super (contentLayoutId);
		// Boxes the layout id into an Object array so the activation call can match it against the
		// managed Int32 constructor.
		if (getClass () == TextTransformFragment.class)
			mono.android.TypeManager.Activate ("Asura.android.Activitys.Fragments.DesignEdit.TextTransformFragment, Asura.android", "System.Int32, System.Private.CoreLib", this, new java.lang.Object[] { contentLayoutId });
	}


	@Override
	public void onCreate (android.os.Bundle bundle)
	{
		n_onCreate (bundle);
	}

	private native void n_onCreate (android.os.Bundle bundle);


	@Override
	public android.view.View onCreateView (android.view.LayoutInflater inflater, android.view.ViewGroup group, android.os.Bundle bundle)
	{
		// The view returned here is whatever the native method produces; this class does no
		// inflation of its own.
		return n_onCreateView (inflater, group, bundle);
	}

	private native android.view.View n_onCreateView (android.view.LayoutInflater inflater, android.view.ViewGroup group, android.os.Bundle bundle);


	@Override
	public void onViewCreated (android.view.View view, android.os.Bundle bundle)
	{
		n_onViewCreated (view, bundle);
	}

	private native void n_onViewCreated (android.view.View view, android.os.Bundle bundle);


	@Override
	public void onDestroy ()
	{
		n_onDestroy ();
	}

	private native void n_onDestroy ();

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
		// Clearing without setting the field to null keeps the list for reuse, so a later add goes
		// into the same instance.
		if (refList != null)
			refList.clear ();
	}
}
