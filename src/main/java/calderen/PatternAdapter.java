/*
 * RecyclerView adapter whose item count, holder creation and binding come from native handlers
 * registered in the static block. The constructor activates the managed counterpart only for the
 * exact class.
 */
package calderen;

public class PatternAdapter
	extends androidx.recyclerview.widget.RecyclerView.Adapter
	implements
		mono.android.IGCUserPeer
{
	/** @hide */
	public static final String __md_methods;
	static {
		// getItemViewType is neither registered nor overridden, so the inherited version returns 0
		// for every position. onCreateViewHolder therefore always receives viewType 0, and any
		// recycled holder can be rebound to any row.
		__md_methods = 
			"n_getItemCount:()I:GetGetItemCountHandler\n" +
			"n_onBindViewHolder:(Landroidx/recyclerview/widget/RecyclerView$ViewHolder;I)V:GetOnBindViewHolder_Landroidx_recyclerview_widget_RecyclerView_ViewHolder_IHandler\n" +
			"n_onCreateViewHolder:(Landroid/view/ViewGroup;I)Landroidx/recyclerview/widget/RecyclerView$ViewHolder;:GetOnCreateViewHolder_Landroid_view_ViewGroup_IHandler\n" +
			"";
		mono.android.Runtime.register ("Asura.android.Activitys.PatternAdapter, Asura.android", PatternAdapter.class, __md_methods);
	}


	public PatternAdapter ()
	{
		super ();
		if (getClass () == PatternAdapter.class)
			mono.android.TypeManager.Activate ("Asura.android.Activitys.PatternAdapter, Asura.android", "", this, new java.lang.Object[] {  });
	}


	@Override
	public int getItemCount ()
	{
		return n_getItemCount ();
	}

	private native int n_getItemCount ();


	@Override
	public void onBindViewHolder (androidx.recyclerview.widget.RecyclerView.ViewHolder holder, int position)
	{
		// position runs from 0 to one less than the latest getItemCount result; with a count of 0
		// this is never called.
		n_onBindViewHolder (holder, position);
	}

	private native void n_onBindViewHolder (androidx.recyclerview.widget.RecyclerView.ViewHolder holder, int position);


	@Override
	public androidx.recyclerview.widget.RecyclerView.ViewHolder onCreateViewHolder (android.view.ViewGroup parent, int viewType)
	{
		return n_onCreateViewHolder (parent, viewType);
	}

	private native androidx.recyclerview.widget.RecyclerView.ViewHolder n_onCreateViewHolder (android.view.ViewGroup parent, int viewType);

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
		// Clearing drops the held references but keeps the list for later adds.
		if (refList != null)
			refList.clear ();
	}
}
