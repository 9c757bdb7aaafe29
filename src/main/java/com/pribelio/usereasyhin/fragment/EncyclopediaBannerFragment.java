/*
 * Shows a single banner image inside a parent fragment. newInstance stores the banner entity and
 * type in the arguments; initView reads the entity back, loads the picture and makes it clickable.
 * A click is first debounced, then notifies an optional listener, records the path and click
 * event, opens the banner link on the article web page and appends the link to the login
 * reporter's steps. setBanner swaps the entity later and reloads the image if the view already
 * exists.
 */
package com.pribelio.usereasyhin.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pribelio.common.annotation.FragmentArgsInject;
import com.pribelio.common.report.ReportManager;
import com.pribelio.common.utils.NoDoubleClickUtlis;
import com.pribelio.usereasyhin.R;
import com.pribelio.usereasyhin.activity.ArticleDetailsWebActivity;
import com.pribelio.usereasyhin.entity.EncyclopediaBannerEntity;
import com.pribelio.usereasyhin.utils.EventTracker;
import com.pribelio.usereasyhin.utils.ImageLoader;
import com.pribelio.usereasyhin.utils.PathTracker;

public class EncyclopediaBannerFragment extends UserBaseFragment {

    private ImageView bannerImage;
    /**
     * The annotation keys match the ones newInstance writes into the arguments bundle.
     */
    @FragmentArgsInject(key = "key_encyclopedia_banner")
    private EncyclopediaBannerEntity entity;
    @FragmentArgsInject(key = "key_banner_type")
    private int bannerType;
    private BannerClickListener clickListener;

    public static EncyclopediaBannerFragment newInstance(EncyclopediaBannerEntity entity, int type) {
        EncyclopediaBannerFragment fragment = new EncyclopediaBannerFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_encyclopedia_banner", entity);
        bundle.putInt("key_banner_type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (detachContentView() == null) {
            View view = inflater.inflate(R.layout.fragment_encyclopedia_banner, container, false);
            wrapWithStateLayout(view);
            initView(view);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Updates the entity even before the view exists, but initView later reads the entity from the
     * arguments again, which replaces a value set here earlier. The click handler reads the field
     * at click time, so a banner swapped in after creation opens its own link.
     */
    public void setBanner(EncyclopediaBannerEntity entity) {
        this.entity = entity;
        if (bannerImage != null) {
            ImageLoader.loadImage(bannerImage, entity.getPic_url(), R.drawable.img_banner_default);
        }
    }

    public void setOnBannerClickListener(BannerClickListener listener) {
        this.clickListener = listener;
    }

    private void initView(View view) {
        // The entity is read from the arguments here, so a banner created without one gets no
        // image and no click handler.
        entity = (EncyclopediaBannerEntity) getArguments().getParcelable("key_encyclopedia_banner");
        bannerImage = (ImageView) view.findViewById(R.id.img_banner);
        if (entity != null) {
            ImageLoader.loadImage(bannerImage, entity.getPic_url(), R.drawable.img_banner_default);
            bannerImage.setId(bannerType);
            bannerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (entity != null && !NoDoubleClickUtlis.isDoubleClick()) {
                        if (clickListener != null) {
                            clickListener.onBannerClick();
                        }
                        PathTracker.setSecondPath(9);
                        // The event is labelled with the parent fragment's class name, so this
                        // fragment is expected to sit inside another fragment.
                        EventTracker.getInstance().trackProductClickFlag(getParentFragment().getClass().getSimpleName(), "banner", true);

                        ArticleDetailsWebActivity.startWithSummary(getActivity(), entity.getPic_link(), entity.getPic_title(), -2, entity.getPic_desc(), entity.getPic_share(), EncyclopediaBannerFragment.class.getSimpleName());
                        ReportManager.getLoginReporter().appendStep(entity.getPic_link());

                    }
                }
            });
        }
    }

    public interface BannerClickListener {
        void onBannerClick();
    }
}
