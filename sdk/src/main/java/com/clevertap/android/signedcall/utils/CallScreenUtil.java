/*
 * Applies session branding (text colour, background colour, logo or caller image, "powered by"
 * label visibility and button icon tint) to call-screen views that the caller supplies in a map
 * keyed by the BrandingViews constants. setBranding starts from default colours in string
 * resources and overrides them with the session's SignedCallScreenBranding when one is set. It
 * then styles the root background, loads the image with Glide, tints the text views shared by all
 * screens and finally the views specific to the given screen type. Any exception is caught and
 * logged, so a missing view or malformed colour skips the remaining steps without reaching the
 * caller.
 */
package com.clevertap.android.signedcall.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.clevertap.android.signedcall.R;
import com.clevertap.android.signedcall.SignedCallSessionConfig;
import com.clevertap.android.signedcall.init.SignedCallAPI;
import com.clevertap.android.signedcall.models.SignedCallScreenBranding;

import java.util.Map;
import java.util.Objects;

/**
 * This class is used to show up the UI branding on different call screens
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class CallScreenUtil {

    private CallScreenUtil() {

    }

    /**
     * The map must hold tvPoweredBy, tvContext and tvCallScreenLabel, plus the keys for the chosen
     * screen type, or requireNonNull throws and later steps are skipped. rootViewBackground and
     * ivLogo are optional because they are checked with validateBrandingParam first.
     */
    public static void setBranding(
            Context context,
            SignedCallSessionConfig sessionConfig,
            Map<String, View> brandingViewParams,
            SCCallScreenType callScreenType,
            @Nullable String userImage) {
        try {
            int defaultFontColor;
            int defaultBackgroundColor;
            String defaultCallScreenImage;
            int fontColor, bgColor;
            boolean showPoweredBySignedCallBranding;
            String buttonTheme;

            // Color.parseColor throws IllegalArgumentException on a malformed string, which ends
            // the method through the catch below.
            defaultFontColor = Color.parseColor(context.getString(R.string.default_font_color));
            defaultBackgroundColor = Color.parseColor(context.getString(R.string.default_background_color));
            defaultCallScreenImage = null;

            // These defaults apply when the session has no branding: default colours, no logo,
            // label shown and the light button theme.
            fontColor = defaultFontColor;
            bgColor = defaultBackgroundColor;
            showPoweredBySignedCallBranding = true;
            buttonTheme = "light";

            SignedCallScreenBranding branding = sessionConfig.getBranding();

            if (branding != null) {
                // A null colour in the branding falls back to the default, but a non-null
                // unparseable one throws and aborts all styling.
                fontColor = (branding.getFontColor() != null) ?
                        Color.parseColor(branding.getFontColor()) : defaultFontColor;
                bgColor = (branding.getBgColor() != null) ?
                        Color.parseColor(branding.getBgColor()) : defaultBackgroundColor;
                defaultCallScreenImage = branding.getLogoUrl();
                // This may set buttonTheme to null, which applyButtonTheme treats like any
                // non-dark theme.
                buttonTheme = branding.getButtonTheme();
                showPoweredBySignedCallBranding = branding.getShowPoweredBySignedCall();
            }

            if (validateBrandingParam(brandingViewParams, BrandingViews.rootViewBackground)) {
                Objects.requireNonNull(brandingViewParams.get(BrandingViews.rootViewBackground))
                        .setBackgroundColor(bgColor);
            }

            // The user image wins over the brand logo, e.g. userImage "a" with logo "b" gives "a";
            // the logo is used only when userImage is null.
            String finalCallScreenImage = getFinalCallScreenImage(defaultCallScreenImage, userImage);
            if (finalCallScreenImage != null && !finalCallScreenImage.isEmpty() && validateBrandingParam(brandingViewParams, BrandingViews.ivLogo)) {
                // DiskCacheStrategy.DATA caches the downloaded source data on disk rather than the
                // transformed result.
                RequestBuilder<Drawable> requestBuilder = Glide.with(context)
                        .load(finalCallScreenImage)
                        .diskCacheStrategy(DiskCacheStrategy.DATA);

                // The check compares strings, so a user image whose URL equals the logo URL is
                // treated as the logo and shown uncropped; only other images get the circle crop.
                boolean isBrandLogoImage = finalCallScreenImage.equals(defaultCallScreenImage);
                if (!isBrandLogoImage) {
                    requestBuilder = requestBuilder.apply(RequestOptions.circleCropTransform());
                }

                requestBuilder
                        .into((ImageView) Objects.requireNonNull(brandingViewParams.get(BrandingViews.ivLogo)));
            }

            // Unlike the background and logo views, these three views are not validated and must
            // be present.
            TextView tvPoweredBySignedCall = (TextView) Objects.requireNonNull(brandingViewParams.get(BrandingViews.tvPoweredBy));
            //using 'View.INVISIBLE' so the view still keeps its space in the layout
            tvPoweredBySignedCall.setVisibility(showPoweredBySignedCallBranding ? View.VISIBLE : View.INVISIBLE);
            tvPoweredBySignedCall.setTextColor(fontColor);
            ((TextView) Objects.requireNonNull(brandingViewParams.get(BrandingViews.tvContext))).setTextColor(fontColor);
            ((TextView) Objects.requireNonNull(brandingViewParams.get(BrandingViews.tvCallScreenLabel))).setTextColor(fontColor);

            // INCOMING has no screen-specific views, so only the shared styling above applies to
            // it.
            switch (callScreenType) {
                case INCOMING:
                    break;
                case OUTGOING:
                    ((TextView) Objects.requireNonNull(brandingViewParams.get(BrandingViews.OUTGOING.tvCallStatus))).setTextColor(fontColor);
                    break;
                case ONGOING:
                    ((TextView) Objects.requireNonNull(brandingViewParams.get(BrandingViews.ONGOING.tvHoldState))).setTextColor(fontColor);
                    ((TextView) Objects.requireNonNull(brandingViewParams.get(BrandingViews.ONGOING.tvNetworkLatency))).setTextColor(fontColor);
                    ((Chronometer) Objects.requireNonNull(brandingViewParams.get(BrandingViews.ONGOING.chTimer))).setTextColor(fontColor);

                    //setting theme for button icons
                    applyButtonTheme(context, buttonTheme, brandingViewParams);
                    break;
                default:
                    break;
            }
        } catch (Exception err) {
            // Every failure, including a null or wrong-typed view, ends up here and is only
            // logged.
            SignedCallAPI.getLogger().debug("[SignedCall]", "Exception while setting up the branding on call screens: " + err.getLocalizedMessage());
            err.printStackTrace();
        }
    }

    /**
     * A non-null but empty callScreenImage is returned as is, so an empty userImage hides the
     * image instead of falling back to the logo, because the empty check in setBranding then skips
     * loading.
     */
    private static String getFinalCallScreenImage(String defaultCallScreenImage, @Nullable String callScreenImage) {
        if (callScreenImage != null) {
            return callScreenImage;
        } else {
            return defaultCallScreenImage;
        }
    }

    /**
     * Only the exact value "dark" tints the mute, speaker and Bluetooth icons black; "light", null
     * or any other value leaves them unchanged.
     */
    private static void applyButtonTheme(Context context, @Nullable String buttonTheme, Map<String, View> brandingViewParams) {
        //apply icon tint colors if dark theme button option present
        if (buttonTheme != null && buttonTheme.equals("dark")) {
            int darkThemeColor = context.getResources().getColor(R.color.black);
            ((ImageView) Objects.requireNonNull(brandingViewParams.get(BrandingViews.ONGOING.ivMute))).setColorFilter(darkThemeColor);
            ((ImageView) Objects.requireNonNull(brandingViewParams.get(BrandingViews.ONGOING.ivSpeaker))).setColorFilter(darkThemeColor);
            ((ImageView) Objects.requireNonNull(brandingViewParams.get(BrandingViews.ONGOING.ivBluetooth))).setColorFilter(darkThemeColor);
        }
    }

    /**
     * A key that is present but mapped to null counts as absent, so the optional step is skipped
     * instead of throwing.
     */
    private static boolean validateBrandingParam(Map<String, View> brandingViewParams, String param) {
        return brandingViewParams.containsKey(param) && brandingViewParams.get(param) != null;
    }

    /**
     * Selects which screen-specific views setBranding styles after the shared ones.
     */
    public enum SCCallScreenType {
        INCOMING,
        OUTGOING,
        ONGOING
    }

    /**
     * Map keys used by setBranding; the top-level keys apply to every screen type, and the nested
     * interfaces group keys needed only for outgoing or ongoing screens.
     */
    public interface BrandingViews{
        String rootViewBackground = "rootViewBackground";
        String tvPoweredBy = "tvPoweredBy";
        String tvContext = "tvContext";
        String tvCallScreenLabel = "tvCallScreenLabel";
        String ivLogo = "ivLogo";

        interface OUTGOING {
            String tvCallStatus = "tvCallStatus";
        }

        interface ONGOING {
            String tvHoldState = "tvHoldState";
            String tvNetworkLatency = "tvNetworkLatency";
            String chTimer = "chTimer";
            String ivMute = "ivMute";
            String ivSpeaker = "ivSpeaker";
            String ivBluetooth = "ivBluetooth";
        }
    }

}
