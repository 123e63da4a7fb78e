/*
 * Adapter driven entirely by managed code: item count, holder creation and binding are answered by
 * native methods that the static block registers, and each public override just relays its
 * arguments and result. With getItemViewType not overridden, RecyclerView's default of 0 means all
 * positions share a single holder type.
 */
package dortadex;

public class PreviewCutAdapter
	extends androidx.recyclerview.widget.RecyclerView.Adapter
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		// Three entries, one per native method below, each giving name, JNI signature and managed
		// handler getter separated by colons.
		__md_methods = 
			"n_getItemCount:()I:GetGetItemCountHandler\n" +
			"n_onBindViewHolder:(Landroidx/recyclerview/widget/RecyclerView$ViewHolder;I)V:GetOnBindViewHolder_Landroidx_recyclerview_widget_RecyclerView_ViewHolder_IHandler\n" +
			"n_onCreateViewHolder:(Landroid/view/ViewGroup;I)Landroidx/recyclerview/widget/RecyclerView$ViewHolder;:GetOnCreateViewHolder_Landroid_view_ViewGroup_IHandler\n" +
			"";
		mono.android.Runtime.register ("Asura.android.Activitys.Adapter.PreviewCutAdapter, Asura.android", PreviewCutAdapter.class, __md_methods);
	}


	public PreviewCutAdapter ()
	{
		super ();
		if (getClass () == PreviewCutAdapter.class) {
			mono.android.TypeManager.Activate ("Asura.android.Activitys.Adapter.PreviewCutAdapter, Asura.android", "", this, new java.lang.Object[] {  });
		}
	}


	/**
	 * The count decides how many positions RecyclerView will bind; a zero result means no position
	 * is bound.
	 */
	public int getItemCount ()
	{
		return n_getItemCount ();
	}

	private native int n_getItemCount ();


	public void onBindViewHolder (androidx.recyclerview.widget.RecyclerView.ViewHolder holder, int position)
	{
		n_onBindViewHolder (holder, position);
	}

	private native void n_onBindViewHolder (androidx.recyclerview.widget.RecyclerView.ViewHolder holder, int position);


	public androidx.recyclerview.widget.RecyclerView.ViewHolder onCreateViewHolder (android.view.ViewGroup parent, int viewType)
	{
		return n_onCreateViewHolder (parent, viewType);
	}

	private native androidx.recyclerview.widget.RecyclerView.ViewHolder n_onCreateViewHolder (android.view.ViewGroup parent, int viewType);

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
