/*
 * Java peer for a RecyclerView view holder whose behavior lives in a managed .NET type: the static
 * block registers the class with the Mono runtime, the constructor activates the matching managed
 * object, and the reference list keeps Java objects reachable for that object.
 */
package dortadex;

public class MachineSetupAdapter_MachineSettingHeaderViewHolder
	extends androidx.recyclerview.widget.RecyclerView.ViewHolder
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("Asura.android.Activitys.Adapter.MachineSetupAdapter+MachineSettingHeaderViewHolder, Asura." +
			"android", MachineSetupAdapter_MachineSettingHeaderViewHolder.class, __md_methods);
	}


	public MachineSetupAdapter_MachineSettingHeaderViewHolder (android.view.View view)
	{
		super (view);
		// Activation runs only when the exact class is being built, so a subclass constructor
		// activates its own managed type instead.
		if (getClass () == MachineSetupAdapter_MachineSettingHeaderViewHolder.class) {
			mono.android.TypeManager.Activate ("Asura.android.Activitys.Adapter.MachineSetupAdapter+MachineSettingHeaderViewHolder, Asu" +
					"ra.android", "Android.Views.View, Mono.Android", this, new java.lang.Object[] { view });
		}
	}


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

	private java.util.ArrayList refList;
}
