package com.wellefen.free.rewards;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellefen.free.R;
import com.wellefen.free.adds.AdsLogic;
import com.wellefen.free.adds.RewardedVideoLoadListener;
import com.wellefen.free.adds.RewardedVidewAdLogic;
import com.wellefen.free.preferences.PreferencesDto;
import com.wellefen.free.preferences.PreferencesHelper;
import com.wellefen.free.tts.SpeakerManager;

/**
 * Rewarded-video screen. It shows a loading, ready, unavailable or final-reward state and updates
 * the view from ad load callbacks.
 */
public class FragmentRewards extends Fragment implements RewardedVideoLoadListener, View.OnClickListener {

	/**
	 * In milliseconds. Taps less than this after the last accepted tap are ignored.
	 */
	private static final int LAPSE_AVOID_DOUBLE_CLICK = 800;

	private AdsLogic adsLogic = new AdsLogic();
	
	private LinearLayout rewardLayout;
	
	private LinearLayout progressLoadAdd;
	
	private TextView textResultReward;
	
	private Button watchVideoButton;
	
	private long lastClickTime = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.fragment_rewards, container, false);
		
		//recojo referencias a los componentes
		this.rewardLayout = (LinearLayout) rootView.findViewById(R.id.reward_layout);
		this.progressLoadAdd = (LinearLayout) rootView.findViewById(R.id.progress_load);
		this.textResultReward = (TextView) rootView.findViewById(R.id.result_reward);
		this.watchVideoButton = (Button) rootView.findViewById(R.id.watch_video_button);
		
		//hacemos la inicializacion de los anuncios de video
		startVideoLoad();
		
		return rootView;
	}//onCreateView
	

	private void startVideoLoad()
	{
		// When initialisation fails, the unavailable message is shown at once. Otherwise this
		// fragment receives the later load callbacks.
		if(getAdsLogic().initVideoLogic(getActivity(), this))
		{
			//Obtenemos la logica de anuncios en video
			RewardedVidewAdLogic rewardedVideoLogic = getAdsLogic().getVideoAdLogic();
			
			// While loading, only the progress row is visible until onVideoLoadedSucceeded or
			// onVideoLoadedFailed replaces it.
			if (!rewardedVideoLogic.isVideoAddLoaded())
			{
				//mostramos que se esta cargando el anuncio
				this.rewardLayout.setVisibility(View.GONE);
				this.progressLoadAdd.setVisibility(View.VISIBLE);
			}//if
			else
			{
				//muestro boton para ver video 
				showVideoReady();
			}//else
		}//if
		else
		{
			//mostramos mensaje diciendo que no esta disponible el video
			showNoVideoAvailable();
		}//else
		
	}//startVideoLoad
	
	private void showVideoReady()
	{
		progressLoadAdd.setVisibility(View.GONE);
		
		String messageFormat = getActivity().getResources().getString(R.string.About_rewards_rewarded_videos_available);
		
		RewardedVidewAdLogic rewardedVideoLogic = getAdsLogic().getVideoAdLogic();
		int numberDaysForVideo = rewardedVideoLogic.getRewardedNumberOfDaysWithoutAds();
		
		// The single format argument is the number of days without ads granted per video.
		String message = String.format(messageFormat, Integer.valueOf(numberDaysForVideo));
		
		//ponemos el texto con el anuncio
		textResultReward.setText(message);
		
		rewardLayout.setVisibility(View.VISIBLE);
		
		//ponemos boton para cargar video
		watchVideoButton.setVisibility(View.VISIBLE);
		// This fragment handles the click itself; onClick filters by view id.
		watchVideoButton.setOnClickListener(this);
		
	}//showVideoReady
	
	
	private void showNoVideoAvailable()
	{
		progressLoadAdd.setVisibility(View.GONE);
		
		String message = getActivity().getResources().getString(R.string.About_rewards_rewarded_videos_not_available);
		
		//ponemos el texto con el anuncio
		textResultReward.setText(message);

		//mostramos contenedor de video
		rewardLayout.setVisibility(View.VISIBLE);
		
		//ocultamos boton para cargar video
		watchVideoButton.setVisibility(View.GONE);
	}//showNoVideoAvailable
	
	private void applyAndShowFinalReward()
	{
		//obtenemos la logica de anuncios en video
		RewardedVidewAdLogic rewardedVideoLogic = getAdsLogic().getVideoAdLogic();
		
		//aplicamos las recompensa directamente en este punto
		long nextTimeForAddInMillis = rewardedVideoLogic.applyReward(getActivity());
		
		//generamos las fechas para pintarlas en el texto
		String adsDate = rewardedVideoLogic.getTextForDate(nextTimeForAddInMillis, getActivity());
		
		//mostramos el resultado final de las recompensas
		progressLoadAdd.setVisibility(View.GONE);
		
		String messageFormat = getActivity().getResources().getString(R.string.About_rewards_app_final_reward);
		String message = String.format(messageFormat, adsDate);
		
		//ponemos el texto con el anuncio
		textResultReward.setText(message);
		
		rewardLayout.setVisibility(View.VISIBLE);
		
		//ocultamos boton para cargar video
		watchVideoButton.setVisibility(View.GONE);
		
		//creamos el speaker manager
		SpeakerManager speakerManager = new SpeakerManager();
        // A new speaker is created for each reward, and the final message is spoken using the
        // current preferences.
        speakerManager.init(getActivity());
		
		PreferencesDto prefs = PreferencesHelper.readPreferences(getActivity());
		
		speakerManager.speak(prefs, message);
		
	}//applyAndShowFinalReward
	

	@Override
	public void onClick(final View view)
	{
		// avoid double clicks in a lapse of time
		long currentTime = SystemClock.elapsedRealtime();
		// elapsedRealtime is monotonic, so wall-clock changes do not affect this check. For
		// example, a second tap 500 ms after the first is dropped.
		if (currentTime - lastClickTime < LAPSE_AVOID_DOUBLE_CLICK)
		{
			return;
		}
		
		//si mandamos click actualizamos las ultima vez
		lastClickTime = SystemClock.elapsedRealtime();
		
		// The no-reward text is set before the video plays. Only onVideoRewarded replaces it, so a
		// video that ends without a reward leaves this message showing.
		if (view.getId() == R.id.watch_video_button)
		{
			//mostramos el resultado de no tener recompensa
		
			String message = getActivity().getResources().getString(R.string.About_rewards_app_final_no_reward);
			
			//ponemos el texto con el anuncio
			textResultReward.setText(message);
			
			rewardLayout.setVisibility(View.VISIBLE);
			
			//quitar boton para cargar video
			watchVideoButton.setVisibility(View.GONE);
		
			//obtenemos la logica de anuncios en video
			RewardedVidewAdLogic rewardedVideoLogic = getAdsLogic().getVideoAdLogic();
			
			rewardedVideoLogic.showVideoAdd();
		}
	}//onClick
	
	@Override
	public void onVideoLoadedFailed() {
		// The callbacks can run when the fragment is no longer attached, and any exception, such
		// as from getActivity() returning null, is swallowed.
		try 
		{
			showNoVideoAvailable();
		} 
		catch (Exception e){}
	}//onVideoLoadedFailed

	@Override
	public void onVideoLoadedSucceeded() {
		try 
		{
			showVideoReady();
		} 
		catch (Exception e){}
	}//onVideoLoadedSucceeded

	@Override
	public void onVideoRewarded() {
		try 
		{
			applyAndShowFinalReward();
		} 
		catch (Exception e){}
	}//onVideoRewarded

	@Override
	public void onResume() {
		// Lifecycle events are forwarded to the video logic, and failures are ignored so the
		// fragment's own lifecycle always completes.
		super.onResume();
		try 
		{
			RewardedVidewAdLogic rewardedVideoLogic = getAdsLogic().getVideoAdLogic();
			rewardedVideoLogic.onResume();
		} 
		catch (Exception e){}
	}//onResume

	@Override
	public void onPause() {
		super.onPause();
		try 
		{
			RewardedVidewAdLogic rewardedVideoLogic = getAdsLogic().getVideoAdLogic();
			rewardedVideoLogic.onPause();
		} 
		catch (Exception e){}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try 
		{
			RewardedVidewAdLogic rewardedVideoLogic = getAdsLogic().getVideoAdLogic();
			rewardedVideoLogic.onDestroy();
		} 
		catch (Exception e){}
	}//onDestroy
	
	public AdsLogic getAdsLogic() {
		return adsLogic;
	}
	
}//FragmentRewards
