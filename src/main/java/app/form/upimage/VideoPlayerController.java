/*
 * Wraps a SuperVideoPlayer inflated by createView, which must run first because every other method
 * uses the videoPlayer field it sets. Playback starts at the given position. On error, a retry
 * view asks the server for a playable URL and opens it in an external app. Expand and shrink
 * switch the window's fullscreen flags, the orientation, the detail layout built by
 * DetailViewBuilder and the static DetailActivity.useBackPressExit. A touch listener turns a held
 * horizontal drag into a seek.
 */
package app.form.upimage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalmevio.mse.activity.DetailActivity;
import com.dalmevio.mse.activity.TabDetailActivity;
import com.dalmevio.mse.activity.VideoViewActivity;
import com.dalmevio.mse.api.URLParams;
import com.dalmevio.mse.api.UrlManager;
import com.dalmevio.mse.entity.DetailDataEntity;
import com.dalmevio.mse.videoplayer.MediaController;
import com.dalmevio.mse.videoplayer.SuperVideoPlayer;
import com.taizou.yfsaas.R;

import app.util2.DialogHelper;
import app.file.TextUtils2;
import app.detail.DetailViewBuilder;
import app.net.error.NetworkException;
import app.net.request.BaseRequest2;
import app.net.request.FailureCallback;
import app.net.request.SuccessCallback;
import app.net.volley.HttpClient;

import java.io.InputStream;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频播放控制器
 */
public class VideoPlayerController {

	private Activity activity;
	// 视频播放器
	public SuperVideoPlayer videoPlayer;

	private String videoUrl;
	private String videoName;
	/**
	 * Assigned only in the constructor. When it is true, onShrink and switchToPortrait do nothing,
	 * and onExpand opens VideoViewActivity instead of resizing here.
	 */
	private boolean isFullScreen;

	// detail 控制器相关
	private List<DetailDataEntity> detailList;

	private LinearLayout topLayout;
	private LinearLayout bottomLayout;
	private RelativeLayout playerContainer;

	public VideoPlayerController(final Activity activity, RelativeLayout videoContainer, String videoUrl, String videoName, boolean isFullScreen, List<DetailDataEntity> detailList,
			LinearLayout topLayout, LinearLayout bottomLayout) {
		this.activity = activity;
		this.playerContainer = videoContainer;
		this.videoUrl = videoUrl;
		this.videoName = videoName;
		this.isFullScreen = isFullScreen;
		this.detailList = detailList;
		this.topLayout = topLayout;
		this.bottomLayout = bottomLayout;
	}

	public View createView(int currentTime) {
		View view = LayoutInflater.from(activity).inflate(R.layout.layout_suppervideo, null);

		videoPlayer = (SuperVideoPlayer) view.findViewById(R.id.player);
		// 设置视频名称
		videoPlayer.setVideoName(videoName);
		// 开始播放
		loadVideo(currentTime);
		// 播放器功能回调
		videoPlayer.setVideoPlayCallback(new SuperVideoPlayer.PlayerCallback() { // 播放器回调
			@Override
			public void onPlayComplete() {

			}

			@Override
			public void onClose() {

			}

			@Override
			public void onError() {
				// The retry view is shown with its listener. The video then reloads from the
				// current position, and the view is hidden again before this callback returns.
				videoPlayer.retryView.setVisibility(View.VISIBLE);
				videoPlayer.retryView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						SharedPreferences sp = activity.getSharedPreferences("token", Context.MODE_PRIVATE);
						// baseuri defaults to an empty string, which gives a relative URL. The
						// token follows '?', and the current video URI is added as the videouri
						// parameter.
						String baseuri = sp.getString("baseuri", "");
						UrlManager urlManager = new UrlManager(activity);
						String url = baseuri + "/data/videoUrl?" + urlManager.getToken();
						url = url + "&videouri=" + Uri.parse(videoUrl);
						requestVideoUrl(baseuri, url, urlManager.getToken());
					}
				});
				videoPlayer.loadAndPlay(Uri.parse(videoUrl), getCurrentTime());
				videoPlayer.retryView.setVisibility(View.GONE);
			}

			@Override
			public void onSwitchPage() {

			}
		});

		videoPlayer.setExpandAndScaleCallback(new MediaController.ExpandScaleCallback() {
			@Override
			public void onPlayProgress(final MediaController.PlayState state, final int currentPosition) {
				// START and STOP begin and end progress tracking. Every other state passes the new
				// position to updateProgress.
				if (state.equals(MediaController.PlayState.START)) {
					videoPlayer.startTracking();
				} else if (state.equals(MediaController.PlayState.STOP)) {
					videoPlayer.stopTracking();
				} else {
					videoPlayer.updateProgress(currentPosition);
				}
			}

			@Override
			public void onShrink() {//
				// Same steps as switchToPortrait: clear fullscreen, lock portrait, shrink the
				// player, show the container and detail items, and set useBackPressExit to true.
				if (!isFullScreen) {
					setFullScreen(false);
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					videoPlayer.setBigSmall(false);
					playerContainer.setVisibility(View.VISIBLE);
					new DetailViewBuilder().showItems(activity, isFullScreen, detailList, playerContainer, topLayout, bottomLayout);

					DetailActivity.useBackPressExit = true;
				}
			}

			@Override
			public void onPausePlay() {
				if (videoPlayer.isPlaying()) {
					videoPlayer.pausePlay(false);
				}
			}

			@Override
			public void onExpand() {
				if (!isFullScreen) {
					setFullScreen(true);
					// Landscape hides the player container and the detail items and sets
					// useBackPressExit to false, the reverse of onShrink.
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					videoPlayer.setBigSmall(true);
					playerContainer.setVisibility(View.GONE);
					new DetailViewBuilder().hideItems(activity, isFullScreen, detailList, playerContainer, topLayout, bottomLayout);

					DetailActivity.useBackPressExit = false;
				} else {
					Intent intent = new Intent(activity, VideoViewActivity.class);
					// The start time comes from TabDetailActivity.countdownTimer, and the URI and
					// title come from DetailViewBuilder's static fields, not from this
					// controller's videoUrl and videoName.
					intent.putExtra("time", TabDetailActivity.countdownTimer.getCurrentTime());
					intent.putExtra("uri", DetailViewBuilder.videoUri);
					intent.putExtra("title", DetailViewBuilder.videoTitle);
					activity.startActivity(intent);
				}
			}

			@Override
			public void onComplete() {

			}
		});
		videoPlayer.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// Records when the press began so ACTION_UP can measure how long it was
						// held.
						lastTouchTime = System.currentTimeMillis();
						touchStartX = event.getX();
						seekPosition = 0;
						videoPlayer.startTracking();
						break;
					case MotionEvent.ACTION_MOVE:
						// The offset is recomputed from the press point on every move, so only the
						// last position counts. A 300 px drag right gives 5, and -130 px gives -2
						// because int division truncates toward zero.
						seekPosition = (int) (event.getX() - touchStartX);
						seekPosition /= 60;
						break;
					case MotionEvent.ACTION_UP:
						long currentTouchTime = System.currentTimeMillis();
						// 按住超过400毫秒才按滑动距离调整进度
						if (currentTouchTime - lastTouchTime > 400) {
							videoPlayer.seekBy(seekPosition);
						}
						videoPlayer.stopTracking();
						break;
				}
				// Returning true consumes every event, so the player view's own touch handling
				// does not run.
				return true;
			}

		});

		return view;
	}

	/**
	 * seekPosition is reset on ACTION_DOWN, so a press without a move seeks by zero.
	 */
	private float touchStartX;
	/**
	 * Horizontal drag distance divided by 60, passed to seekBy on release.
	 */
	private int seekPosition;
	public long lastTouchTime = 0;

	/**
	 * 设置全屏
	 */
	public void setFullScreen(boolean fullScreen) {
		// Fullscreen hides the status bar through FLAG_FULLSCREEN and lets the window extend past
		// the screen edges with FLAG_LAYOUT_NO_LIMITS. false clears both flags.
		if (fullScreen) {
			WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			activity.getWindow().setAttributes(attrs);
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		} else {
			WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
			attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			activity.getWindow().setAttributes(attrs);
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}

	/**
	 * 获取播放器当前的播放时间
	 */
	public int getCurrentTime() {
		return videoPlayer.getCurrntTime();
	}

	public void pausePlayer() {
		videoPlayer.pausePlay(false);
	}

	public void releasePlayer() {
		videoPlayer.release();
	}

	public void seekTo(int time) {
		videoPlayer.seekTo(time);
	}

	/**
	 * 加载视频资源
	 */
	public void loadVideo(int currentPosition) {
		// Parses videoUrl on every call and starts playback from currentPosition.
		videoPlayer.loadAndPlay(Uri.parse(videoUrl), currentPosition);
	}

	/**
	 * 切换为竖屏模式
	 */
	public void switchToPortrait() {
		if (!isFullScreen) {
			setFullScreen(false);
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			videoPlayer.setBigSmall(false);
			playerContainer.setVisibility(View.VISIBLE);
			new DetailViewBuilder().showItems(activity, isFullScreen, detailList, playerContainer, topLayout, bottomLayout);

			DetailActivity.useBackPressExit = true;
		}
	}

	/**
	 * 请求视频路径，成功后用外部应用打开
	 */
	private void requestVideoUrl(final String baseuri, String url, final String token) {
		BaseRequest2 baseRequest = HttpClient.getInstance();
		SuccessCallback successCallback = new SuccessCallback() {

			@Override
			public void success(InputStream iContent, long length) {

			}

			@Override
			public void success(String result) {
				// A null result is ignored. The external player opens only when code is 0 and
				// data.url is non-empty.
				if (result == null) {
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(result);
					int code = jsonObject.optInt("code");
					if (code == 0) {
						JSONObject jsData = jsonObject.optJSONObject("data");
						if (!TextUtils2.isEmpty(jsData.toString())) {
							String url = jsData.optString("url");
							if (!TextUtils2.isEmpty(url)) {
								// The token is joined with '&' after baseuri and url as a further
								// query parameter.
								final String finalUrl = baseuri + url + "&" + token;
								Log.i("final--------", finalUrl);
								Uri videoUri = Uri.parse(finalUrl);
								// ACTION_VIEW hands the URI to whichever app handles it, not to
								// this player.
								Intent intent = new Intent(Intent.ACTION_VIEW, videoUri);
								activity.startActivity(intent);

							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		FailureCallback failureCallback = new FailureCallback() {

			@Override
			public void fail(String message) {
				DialogHelper.showMessage(activity, message);
			}
		};

		// Failures reported by the callback and a NetworkException thrown by enqueue are both
		// shown in a dialog.
		try {
			baseRequest.enqueue(4098, url, URLParams.getURLParams(), successCallback, failureCallback, activity);
		} catch (NetworkException e) {
			e.printStackTrace();
			DialogHelper.showMessage(activity, e.getMessage());
		}
		Log.i("ErrorUrl", url);
	}

}
