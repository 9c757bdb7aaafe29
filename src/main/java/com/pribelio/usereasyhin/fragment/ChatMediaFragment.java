/*
 * Shows two buttons, take a photo and choose from the album, inside BaseFragment's state overlay,
 * and wires them to click listeners supplied by the host.
 */
package com.pribelio.usereasyhin.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.pribelio.usereasyhin.R;

public class ChatMediaFragment extends BaseFragment {
	
	private Button takePicButton;
	private Button albumButton;
	private View.OnClickListener albumListener;
	private View.OnClickListener takePicListener;
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		if(detachContentView() == null) {
			View contentView = inflater.inflate(R.layout.chat_media_fragment, container, false);
			takePicButton = (Button) contentView.findViewById(R.id.chat_media_takepic_btn);//拍照
			albumButton = (Button) contentView.findViewById(R.id.chat_media_album_btn);//从相册选择
			
			// Listeners are applied only here, while the view is first built, so setAlbumListener
			// and setTakePicListener must be called before then. Later calls only store the field,
			// and a missing listener leaves its button without a click handler.
			if(albumListener != null) {
				albumButton.setOnClickListener(albumListener);
			}
			if(takePicListener != null) {
				takePicButton.setOnClickListener(takePicListener);
			}
			
			wrapWithStateLayout(contentView);
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	public void setAlbumListener(View.OnClickListener albumListener) {
		this.albumListener = albumListener;
	}
	
	public void setTakePicListener(View.OnClickListener takePicListener) {
		this.takePicListener = takePicListener;
	}
}
