/*
 * Turns a list of Element objects into RecyclerView cards, choosing the layout and holder from
 * each element's layout type. getItemViewType reads that type, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder casts both the holder and the element back to the class
 * that type implies, so an element's class and its type must agree. The five content card types
 * share one holder and one click handler that opens a URL, switches fragment or starts a download,
 * in that order of precedence. Menu cards switch fragment, native cards host an ad view, and offer
 * cards open a Play Store app or a web address; preview images load through Universal Image Loader
 * while a progress bar shows.
 */
package com.ralberel.packages.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ralberel.packages.R;
import com.ralberel.packages.ads.AdsNative;
import com.ralberel.packages.elements.Element;
import com.ralberel.packages.elements.ElementList;
import com.ralberel.packages.elements.ElementMenu;
import com.ralberel.packages.elements.ElementNative;
import com.ralberel.packages.fragment.FragmentCustom;
import com.ralberel.packages.interfaces.InterstitialBackListener;
import com.ralberel.packages.items.OfferItem;
import com.ralberel.packages.util.DialogManager;
import com.ralberel.packages.util.FileManager;
import com.ralberel.packages.util.Helper;
import com.ralberel.packages.util.Variables;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class AdapterRecyclerViewCustom extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes; getLayoutType on each element must return one of these, and the same code
     * picks both the layout in onCreateViewHolder and the branch and casts in onBindViewHolder.
     */
    private final int CARD_ONE = 1, CARD_TWO = 2, CARD_THREE = 3, CARD_FOUR = 4, CARD_FIVE = 5,
            CARD_MENU = 6, CARD_OFFER = 7, CARD_NATIVE = 10;
    public static final String TAG = "AdapterRecyclerView";
    /**
     * The caller's list is stored as given, not copied, so items added or removed outside the
     * adapter appear only after the matching RecyclerView notify call.
     */
    private List<Element> values;
    private Context context;
    private FragmentCustom fragmentCustom;
    /**
     * Reassigned on every getSimpleImageLoadingListener call, so it holds only the listener made
     * for the most recent bind.
     */
    private SimpleImageLoadingListener simpleImageLoadingListener;


    /**
     * fragmentCustom receives URL and fragment navigation from clicks and supplies the column
     * count that decides whether native ads span the whole row.
     */
    public AdapterRecyclerViewCustom(Context context, FragmentCustom fragmentCustom, List<Element> values) {
        this.context = context;
        this.values = values;
        this.fragmentCustom = fragmentCustom;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // A view type outside the eight handled codes matches no case, so null is returned.
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case CARD_ONE:
                view = inflater.inflate(R.layout.card_type_one_custom, parent, false);
                viewHolder = new ViewHolder(view);
                break;
            case CARD_TWO:
                view = inflater.inflate(R.layout.card_type_two_custom, parent, false);
                viewHolder = new ViewHolder(view);
                break;
            case CARD_THREE:
                view = inflater.inflate(R.layout.card_type_three_custom, parent, false);
                viewHolder = new ViewHolder(view);
                break;
            case CARD_FOUR:
                view = inflater.inflate(R.layout.card_type_four_custom, parent, false);
                viewHolder = new ViewHolder(view);
                break;
            case CARD_FIVE:
                view = inflater.inflate(R.layout.card_type_five_custom, parent, false);
                viewHolder = new ViewHolder(view);
                break;
            case CARD_MENU:
                view = inflater.inflate(R.layout.card_type_six_menu, parent, false);
                viewHolder = new ViewHolderMenuCard(view);
                break;
            case CARD_OFFER:
                view = inflater.inflate(R.layout.card_type_ten_native, parent, false);
                viewHolder = new ViewHolderOffer(view);
                break;
            case CARD_NATIVE:
                view = inflater.inflate(R.layout.native_ads, parent, false);
                viewHolder = new ViewHolderNative(view);
                break;

        }

        return viewHolder;
    }


    @SuppressWarnings("ConstantConditions")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The holder's own view type is used, so the casts below match whatever holder
        // onCreateViewHolder built for it.
        switch (holder.getItemViewType()) {

            case CARD_ONE:
            case CARD_TWO:
            case CARD_THREE:
            case CARD_FOUR:
            case CARD_FIVE:

                // Types one to five must carry an ElementList, or this cast throws
                // ClassCastException; every getter compared with the empty string below must
                // return non-null, since equals is called on its result.
                final ElementList elementList = (ElementList) values.get(position);
                ViewHolder viewHolder = (ViewHolder) holder;

                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Links are tried in a fixed order: a non-empty URL wins over a fragment
                        // name, which wins over a download link, and an element with all three
                        // empty does nothing on click.
                        if (!elementList.getLinkUrl().equals(""))
                            fragmentCustom.initOpenUrl(elementList.getLinkUrl(), elementList.isAds());
                        else if (!elementList.getLinkFragment().equals(""))
                            fragmentCustom.getNameFragment(elementList.getLinkFragment(), elementList.isAds());
                        else if (!elementList.getLinkDownload().equals("")) {
                            // Mode 3 checks for a launcher first, mode 2 always confirms with a
                            // dialog, and any other mode starts the download at once without
                            // asking.
                            if (elementList.getMode() == 3) {
                                // The install prompt appears only when checkAppInDevice returns
                                // false for both resource names; if it returns true for either,
                                // the download dialog is shown instead.
                                if (!Helper.checkAppInDevice(context, context.getString(R.string.block_launcher)) &&
                                        !Helper.checkAppInDevice(context, context.getString(R.string.block_launcher_pro)))
                                    new DialogManager(context,
                                            context.getString(R.string.blocklauncher_dialog_title),
                                            context.getString(R.string.blocklauncher_dialog_description),
                                            context.getString(R.string.cancel),
                                            context.getString(R.string.install),
                                            elementList.isAds(),
                                            null, new InterstitialBackListener() {
                                        // This prompt passes its callback in the last slot after a
                                        // null and puts cancel before install, whereas the
                                        // download dialogs put download first and pass their
                                        // callback in the slot before the null.
                                        @Override
                                        public void onCallMethod() {
                                            Helper.openApp(context, context.getString(R.string.block_launcher));
                                        }
                                    });
                                else
                                    new DialogManager(context,
                                            elementList.getTextTitle(),
                                            elementList.getTextDescription(),
                                            context.getString(R.string.download),
                                            context.getString(R.string.cancel),
                                            elementList.isAds(),
                                            new InterstitialBackListener() {
                                                @Override
                                                public void onCallMethod() {
                                                    // The download starts only when the dialog invokes
                                                    // this callback, with the element passed alongside
                                                    // its download link.
                                                    new FileManager.DownloadFileAsync(context, elementList).execute(elementList.getLinkDownload());
                                                }
                                            }, null);


                            } else if (elementList.getMode() == 2) {
                                new DialogManager(context,
                                        elementList.getTextTitle(),
                                        elementList.getTextDescription(),
                                        context.getString(R.string.download),
                                        context.getString(R.string.cancel),
                                        elementList.isAds(),
                                        new InterstitialBackListener() {
                                            @Override
                                            public void onCallMethod() {
                                                new FileManager.DownloadFileAsync(context, elementList).execute(elementList.getLinkDownload());
                                            }
                                        }, null);
                            } else
                                new FileManager.DownloadFileAsync(context, elementList).execute(elementList.getLinkDownload());


                        }

                    }
                };

                // A view is shown for a non-empty field and hidden for an empty one, so a recycled
                // holder keeps no text, button or image from an earlier element.
                if (!elementList.getTextTitle().equals("")) {
                    viewHolder.title.setText(elementList.getTextTitle());
                    viewHolder.title.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.title.setVisibility(View.GONE);
                }

                if (!elementList.getTextDescription().equals("")) {
                    // Only the description goes through Helper.onVerificationString before
                    // display; the title and button text are set as they are.
                    viewHolder.description.setText(Helper.onVerificationString(elementList.getTextDescription()));
                    viewHolder.description.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.description.setVisibility(View.GONE);
                }

                if (!elementList.getTextButton().equals("")) {

                    viewHolder.button.setText(elementList.getTextButton());
                    // The button gets the listener only when it is shown; the card gets the same
                    // listener below whichever fields are present.
                    viewHolder.button.setOnClickListener(onClickListener);
                    // PorterDuff SRC replaces the background's pixels with the app-wide colour,
                    // and Color.parseColor throws IllegalArgumentException if that string is not a
                    // valid colour.
                    viewHolder.button.getBackground().
                            setColorFilter(Color.parseColor(Variables.mainColorStyle), PorterDuff.Mode.SRC);

                    viewHolder.button.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.button.setVisibility(View.GONE);
                }

                if (!elementList.getLinkPreviewImage().equals("")) {
                    // The listener toggles this card's own progress bar while the image loads; the
                    // image view is made visible at once, before loading finishes.
                    ImageLoader.getInstance().displayImage(elementList.getLinkPreviewImage(), viewHolder.imageView,
                            getSimpleImageLoadingListener(viewHolder.progressBar));
                    viewHolder.imageView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.imageView.setVisibility(View.GONE);
                }

                viewHolder.cardView.setOnClickListener(onClickListener);

                break;

            case CARD_MENU:

                // Menu cards must carry an ElementMenu, or this cast fails.
                final ElementMenu elementMenu = (ElementMenu) values.get(position);
                ViewHolderMenuCard viewHolderMenuCard = (ViewHolderMenuCard) holder;

                View.OnClickListener onClickListenerMenuCard = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Menu navigation always passes false for the ads flag, where list cards
                        // pass the element's own flag; an empty fragment name makes the click do
                        // nothing.
                        if (!elementMenu.getLinkFragment().equals(""))
                            fragmentCustom.getNameFragment(elementMenu.getLinkFragment(), false);
                    }
                };

                if (!elementMenu.getTextTitle().equals("")) {
                    viewHolderMenuCard.title.setText(elementMenu.getTextTitle());
                    viewHolderMenuCard.title.setVisibility(View.VISIBLE);
                } else {
                    viewHolderMenuCard.title.setVisibility(View.GONE);
                }

                if (!elementMenu.getLinkPreviewImage().equals("")) {
                    ImageLoader.getInstance().displayImage(elementMenu.getLinkPreviewImage(), viewHolderMenuCard.imageView,
                            getSimpleImageLoadingListener(viewHolderMenuCard.progressBar));
                    viewHolderMenuCard.imageView.setVisibility(View.VISIBLE);
                } else {
                    viewHolderMenuCard.imageView.setVisibility(View.GONE);
                }

                viewHolderMenuCard.cardView.setOnClickListener(onClickListenerMenuCard);

                break;

            case CARD_NATIVE:

                ElementNative elementNative =
                        (ElementNative) values.get(position);
                ViewHolderNative viewHolderNative = (ViewHolderNative) holder;
                // A child count of zero marks a holder not yet filled; a recycled holder keeps its
                // ad view and skips this block, so rebinding never adds a second ad and a later
                // element's ID and height are not applied.
                if (viewHolderNative.linearLayout.getChildCount() == 0) {
                    AdsNative adsNative;
                    // An empty ID or a zero height falls back to the context-only constructor;
                    // both must be set for the element's own ad settings to be used.
                    if (elementNative.getNativeID().equals("") || elementNative.getNativeHeight() == 0)
                        adsNative = new AdsNative(context);
                    else
                        adsNative = new AdsNative(context,
                                elementNative.getNativeID(), elementNative.getNativeHeight());
                    viewHolderNative.linearLayout.addView(adsNative.getNativeAdView());
                    // stretch the ad across all columns when the layout has more than one
                    if (this.fragmentCustom.getColumnLayoutNumber() > 1){
                        // The cast assumes a StaggeredGridLayoutManager whenever the column count
                        // exceeds one; full span is set once, on the first fill, and stays with
                        // the recycled holder.
                        StaggeredGridLayoutManager.LayoutParams layoutParams =
                                (StaggeredGridLayoutManager.LayoutParams)viewHolderNative.itemView.getLayoutParams();
                        layoutParams.setFullSpan(true);
                    }
                }

                break;

            case CARD_OFFER:

                // Offer cards need an OfferItem; unlike the other cards, no field is checked for
                // emptiness and the thumbnail loads without a progress listener.
                final OfferItem offerItem = (OfferItem) values.get(position);
                ViewHolderOffer viewHolderOffer = (ViewHolderOffer) holder;
                ImageLoader.getInstance().displayImage(offerItem.getThumbUrl(), viewHolderOffer.imageViewThumbl);
                viewHolderOffer.textViewTitle.setText(offerItem.getName());
                // setNumStars sets how many stars the bar draws, so the offer's rating value
                // becomes the star count.
                viewHolderOffer.ratingBar.setNumStars(offerItem.getRating());

                View.OnClickListener onClickListenerOffer = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The package name is the text after the last '='; a link ending in
                        // id=a.b.c yields a.b.c, and a link with no '=' gives index -1 plus one,
                        // so the whole link is kept, though it is only used for Play Store links.
                        String packageName = offerItem.getDownloadUrl().substring(offerItem.getDownloadUrl().lastIndexOf('=') + 1);
                        if(offerItem.getDownloadUrl().contains("play.google.com")) {
                            Helper.openApp(context, packageName);
                        } else {
                            // Any other link opens with ACTION_VIEW after passing through
                            // Helper.onVerificationUrl.
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Helper.onVerificationUrl(offerItem.getDownloadUrl()))));
                        }

                    }
                };


                // Card and button share one listener, so tapping either does the same thing.
                viewHolderOffer.cardView.setOnClickListener(onClickListenerOffer);

                viewHolderOffer.button.setOnClickListener(onClickListenerOffer);
                viewHolderOffer.button.getBackground().
                        setColorFilter(Color.parseColor(Variables.mainColorStyle), PorterDuff.Mode.SRC);

                break;
        }
    }

    @Override
    public int getItemCount() {
        return values.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each element reports its own layout type, which RecyclerView hands to onCreateViewHolder
        // and keeps on the holder for onBindViewHolder.
        return values.get(position).getLayoutType();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Only the default behaviour runs; the override adds nothing.
        super.onAttachedToRecyclerView(recyclerView);

    }

    /**
     * Builds a new listener on each call that captures the given progress bar, so each card's
     * image load moves only its own bar.
     */
    private SimpleImageLoadingListener getSimpleImageLoadingListener(final ProgressBar progressBar) {

        simpleImageLoadingListener = new SimpleImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {

                super.onLoadingStarted(imageUri, view);

                // The null check covers layouts with no progressBar id, where findViewById
                // returned null; the bar shows at the start and hides on every ending: success,
                // failure or cancel.
                if (progressBar != null)
                    progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);

                if (progressBar != null)
                    progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);

                if (progressBar != null)
                    progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                super.onLoadingCancelled(imageUri, view);
                if (progressBar != null)
                    progressBar.setVisibility(View.GONE);
            }
        };

        return simpleImageLoadingListener;
    }


    /**
     * Shared by all five content layouts, so each of them must define every id looked up here; a
     * missing title, description, button, image or card id leaves a null field that
     * onBindViewHolder dereferences, while a missing progress bar is tolerated by the image
     * listener.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {

        private TextView title, description;
        private Button button;
        private ImageView imageView;
        private ProgressBar progressBar;
        private CardView cardView;


        ViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.textViewTitle);
            description = v.findViewById(R.id.textViewDescription);
            button = v.findViewById(R.id.buttonView);
            imageView = v.findViewById(R.id.imageViewItem);
            progressBar = v.findViewById(R.id.progressBar);
            cardView = v.findViewById(R.id.cardView);
        }
    }

    /**
     * Holder for menu cards: a title, an image with its progress bar and a clickable card, with no
     * description or button.
     */
    private class ViewHolderMenuCard extends RecyclerView.ViewHolder {

        private TextView title;
        private ImageView imageView;
        private ProgressBar progressBar;
        private CardView cardView;


        ViewHolderMenuCard(View v) {
            super(v);
            title = v.findViewById(R.id.textViewTitle);
            imageView = v.findViewById(R.id.imageViewItem);
            progressBar = v.findViewById(R.id.progressBar);
            cardView = v.findViewById(R.id.cardView);
        }
    }

    /**
     * Holds only the container that receives the ad view; the bind code treats a child count of
     * zero as a holder not yet filled.
     */
    private class ViewHolderNative extends RecyclerView.ViewHolder {

        private LinearLayout linearLayout;

        ViewHolderNative(View v) {
            super(v);
            linearLayout = v.findViewById(R.id.linearLayout);
        }
    }

    /**
     * Declared static, so unlike the other holders it keeps no reference to the adapter instance
     * and reads only its own views.
     */
    private static class ViewHolderOffer extends RecyclerView.ViewHolder {

        private TextView textViewTitle;
        private ImageView imageViewThumbl;
        private RatingBar ratingBar;
        private CardView cardView;
        private Button button;

        ViewHolderOffer(View v) {
            super(v);
            textViewTitle = v.findViewById(R.id.textViewTitle);
            imageViewThumbl = v.findViewById(R.id.imageViewThumbl);
            ratingBar = v.findViewById(R.id.ratingBar);
            cardView = v.findViewById(R.id.cardView);
            button = v.findViewById(R.id.button);

        }
    }
}
