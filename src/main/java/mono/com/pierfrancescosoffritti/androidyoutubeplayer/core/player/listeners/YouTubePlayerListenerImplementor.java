/*
 * Forwards every callback of the library's player listener to a managed .NET peer. Class
 * initialization registers the method table with the Mono runtime, which binds each private native
 * method to a managed handler. After that, the constructor activates the managed object. Each
 * public callback then hands its arguments, unchanged and in the same order, to its native
 * counterpart. The reference list and its two methods let the runtime hold Java objects reachable
 * through this peer and release them again.
 */
package mono.com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners;

public class YouTubePlayerListenerImplementor
	extends Object
	implements
		mono.android.IGCUserPeer,
		com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener
{
	public static final String __md_methods;
	static {
		// The table has ten newline-terminated entries, one per callback, each read as name:JNI
		// signature:handler getter:managed type and assembly. For example, the onCurrentSecond
		// entry's signature takes a YouTubePlayer object and a float and returns void, matching
		// the native declaration below it. If an entry and a native declaration disagree in name
		// or signature, that method is not bound.
		__md_methods = 
			"n_onApiChange:(Lcom/pierfrancescosoffritti/androidyoutubeplayer/core/player/YouTubePlayer;)V:GetOnApiChange_Lcom_pierfrancescosoffritti_androidyoutubeplayer_core_player_YouTubePlayer_Handler:Com.Pierfrancescosoffritti.Androidyoutubeplayer.Core.Player.Listeners.IYouTubePlayerListenerInvoker, PlayerBindingsLibrary\n" +
			"n_onCurrentSecond:(Lcom/pierfrancescosoffritti/androidyoutubeplayer/core/player/YouTubePlayer;F)V:GetOnCurrentSecond_Lcom_pierfrancescosoffritti_androidyoutubeplayer_core_player_YouTubePlayer_FHandler:Com.Pierfrancescosoffritti.Androidyoutubeplayer.Core.Player.Listeners.IYouTubePlayerListenerInvoker, PlayerBindingsLibrary\n" +
			"n_onError:(Lcom/pierfrancescosoffritti/androidyoutubeplayer/core/player/YouTubePlayer;Lcom/pierfrancescosoffritti/androidyoutubeplayer/core/player/PlayerConstants$PlayerError;)V:GetOnError_Lcom_pierfrancescosoffritti_androidyoutubeplayer_core_player_YouTubePlayer_Lcom_pierfrancescosoffritti_androidyoutubeplayer_core_player_PlayerConstants_PlayerError_Handler:Com.Pierfrancescosoffritti.Androidyoutubeplayer.Core.Player.Listeners.IYouTubePlayerListenerInvoker, PlayerBindingsLibrary\n" +
			"n_onPlaybackQualityChange:(Lcom/pierfrancescosoffritti/androidyoutubeplayer/core/player/YouTubePlayer;Lcom/pierfrancescosoffritti/androidyoutubeplayer/core/player/PlayerConstants$PlaybackQuality;)V:GetOnPlaybackQualityChange_Lcom_pierfrancescosoffritti_androidyoutubeplayer_core_player_YouTubePlayer_Lcom_pierfrancescosoffritti_androidyoutubeplayer_core_player_PlayerConstants_PlaybackQuality_Handler:Com.Pierfrancescosoffritti.Androidyoutubeplayer.Core.Player.Listeners.IYouTubePlayerListenerInvoker, PlayerBindingsLibrary\n" +
			"n_onPlaybackRateChange:(Lcom/pierfrancescosoffritti/androidyoutubeplayer/core/player/YouTubePlayer;Lcom/pierfrancescosoffritti/androidyoutubeplayer/core/player/PlayerConstants$PlaybackRate;)V:GetOnPlaybackRateChange_Lcom_pierfrancescosoffritti_androidyoutubeplayer_core_player_YouTubePlayer_Lcom_pierfrancescosoffritti_androidyoutubeplayer_core_player_PlayerConstants_PlaybackRate_Handler:Com.Pierfrancescosoffritti.Androidyoutubeplayer.Core.Player.Listeners.IYouTubePlayerListenerInvoker, PlayerBindingsLibrary\n" +
			"n_onReady:(Lcom/pierfrancescosoffritti/androidyoutubeplayer/core/player/YouTubePlayer;)V:GetOnReady_Lcom_pierfrancescosoffritti_androidyoutubeplayer_core_player_YouTubePlayer_Handler:Com.Pierfrancescosoffritti.Androidyoutubeplayer.Core.Player.Listeners.IYouTubePlayerListenerInvoker, PlayerBindingsLibrary\n" +
			"n_onStateChange:(Lcom/pierfrancescosoffritti/androidyoutubeplayer/core/player/YouTubePlayer;Lcom/pierfrancescosoffritti/androidyoutubeplayer/core/player/PlayerConstants$PlayerState;)V:GetOnStateChange_Lcom_pierfrancescosoffritti_androidyoutubeplayer_core_player_YouTubePlayer_Lcom_pierfrancescosoffritti_androidyoutubeplayer_core_player_PlayerConstants_PlayerState_Handler:Com.Pierfrancescosoffritti.Androidyoutubeplayer.Core.Player.Listeners.IYouTubePlayerListenerInvoker, PlayerBindingsLibrary\n" +
			"n_onVideoDuration:(Lcom/pierfrancescosoffritti/androidyoutubeplayer/core/player/YouTubePlayer;F)V:GetOnVideoDuration_Lcom_pierfrancescosoffritti_androidyoutubeplayer_core_player_YouTubePlayer_FHandler:Com.Pierfrancescosoffritti.Androidyoutubeplayer.Core.Player.Listeners.IYouTubePlayerListenerInvoker, PlayerBindingsLibrary\n" +
			"n_onVideoId:(Lcom/pierfrancescosoffritti/androidyoutubeplayer/core/player/YouTubePlayer;Ljava/lang/String;)V:GetOnVideoId_Lcom_pierfrancescosoffritti_androidyoutubeplayer_core_player_YouTubePlayer_Ljava_lang_String_Handler:Com.Pierfrancescosoffritti.Androidyoutubeplayer.Core.Player.Listeners.IYouTubePlayerListenerInvoker, PlayerBindingsLibrary\n" +
			"n_onVideoLoadedFraction:(Lcom/pierfrancescosoffritti/androidyoutubeplayer/core/player/YouTubePlayer;F)V:GetOnVideoLoadedFraction_Lcom_pierfrancescosoffritti_androidyoutubeplayer_core_player_YouTubePlayer_FHandler:Com.Pierfrancescosoffritti.Androidyoutubeplayer.Core.Player.Listeners.IYouTubePlayerListenerInvoker, PlayerBindingsLibrary\n" +
			"";
		// Registration runs once, when the class is initialized and before any instance exists, so
		// the natives are bound before the player can deliver its first callback.
		mono.android.Runtime.register ("Com.Pierfrancescosoffritti.Androidyoutubeplayer.Core.Player.Listeners.IYouTubePlayerListenerImplementor, PlayerBindingsLibrary", YouTubePlayerListenerImplementor.class, __md_methods);
	}
	public YouTubePlayerListenerImplementor ()
	{
		super ();
		// The exact-class test lets a subclass handle its own activation rather than creating a
		// second managed object for this type; the empty signature and empty argument array select
		// the parameterless managed constructor.
		if (getClass () == YouTubePlayerListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Pierfrancescosoffritti.Androidyoutubeplayer.Core.Player.Listeners.IYouTubePlayerListenerImplementor, PlayerBindingsLibrary", "", this, new java.lang.Object[] {  });
	}
	/**
	 * The player reference passes through unchanged, with no null check on this side.
	 */
	public void onApiChange (com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer p0)
	{
		n_onApiChange (p0);
	}
	private native void n_onApiChange (com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer p0);
	/**
	 * The float position passes through as-is, with no rounding or range check before it reaches
	 * managed code.
	 */
	public void onCurrentSecond (com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer p0, float p1)
	{
		n_onCurrentSecond (p0, p1);
	}
	private native void n_onCurrentSecond (com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer p0, float p1);
	/**
	 * The error constant is passed as a Java object reference, beside the player, in the order the
	 * JNI signature declares.
	 */
	public void onError (com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer p0, com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerError p1)
	{
		n_onError (p0, p1);
	}
	private native void n_onError (com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer p0, com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerError p1);
	/**
	 * The quality constant passes through unchanged to its native method.
	 */
	public void onPlaybackQualityChange (com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer p0, com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlaybackQuality p1)
	{
		n_onPlaybackQualityChange (p0, p1);
	}
	private native void n_onPlaybackQualityChange (com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer p0, com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlaybackQuality p1);
	/**
	 * The rate constant passes through unchanged to its native method.
	 */
	public void onPlaybackRateChange (com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer p0, com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlaybackRate p1)
	{
		n_onPlaybackRateChange (p0, p1);
	}
	private native void n_onPlaybackRateChange (com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer p0, com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlaybackRate p1);
	/**
	 * Readiness carries only the player reference, like onApiChange.
	 */
	public void onReady (com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer p0)
	{
		n_onReady (p0);
	}
	private native void n_onReady (com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer p0);
	/**
	 * The new state constant passes through unchanged to its native method.
	 */
	public void onStateChange (com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer p0, com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerState p1)
	{
		n_onStateChange (p0, p1);
	}
	private native void n_onStateChange (com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer p0, com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerState p1);
	/**
	 * The duration arrives as a float, as in the other float callbacks, and is forwarded
	 * unchanged.
	 */
	public void onVideoDuration (com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer p0, float p1)
	{
		n_onVideoDuration (p0, p1);
	}
	private native void n_onVideoDuration (com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer p0, float p1);
	/**
	 * The video id string is forwarded exactly as received, including null if the player sends it.
	 */
	public void onVideoId (com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer p0, java.lang.String p1)
	{
		n_onVideoId (p0, p1);
	}
	private native void n_onVideoId (com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer p0, java.lang.String p1);
	/**
	 * The loaded fraction is forwarded unchanged; no check keeps it within any range here.
	 */
	public void onVideoLoadedFraction (com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer p0, float p1)
	{
		n_onVideoLoadedFraction (p0, p1);
	}
	private native void n_onVideoLoadedFraction (com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer p0, float p1);
	/**
	 * Stays null until the first reference is added, so a peer that never holds references
	 * allocates no list.
	 */
	private java.util.ArrayList refList;
	/**
	 * Creates the list on first use, then appends the object; duplicates are kept as separate
	 * entries. Each object stays reachable for as long as this wrapper is reachable.
	 */
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}
	/**
	 * Does nothing when no list was ever created. Otherwise it empties the list but keeps it for
	 * later additions, so later adds skip reallocation.
	 */
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
