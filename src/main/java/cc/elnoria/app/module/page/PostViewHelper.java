/*
 * Static helpers that fill the views of a post row from a PostResponse: the publisher header,
 * images or a banner, a video player, mention and topic text, reaction and favourite icons,
 * counts, time and up to two recent comments. The caller passes views that are already inflated,
 * and each method only sets text, images, visibility and layout params. Most branches set
 * visibility both ways, so a recycled row can be bound again. Images and video share one sizing
 * rule: the width is the window width, and the height comes from a "first,second" size string
 * whose ratio is clamped to 0.8–1.92. Composite binders such as bindReferAndStats and bindStats
 * call the smaller ones in a fixed order.
 */
package cc.elnoria.app.module.page;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.elnoria.app.R;
import cc.elnoria.app.logic.json.ContactResponseJE;
import cc.elnoria.app.logic.json.MentionsResponse;
import cc.elnoria.app.logic.json.PageResponse;
import cc.elnoria.app.logic.json.PostCommentResponse;
import cc.elnoria.app.logic.json.PostLocalityResponse;
import cc.elnoria.app.logic.json.PostResponse;
import cc.elnoria.app.logic.json.ReactionResponse;
import cc.elnoria.app.logic.json.ReferResponse;
import cc.elnoria.app.logic.json.RoleResponse;
import cc.elnoria.app.module.person.activity.PersonActivity;
import cc.elnoria.app.util.image.ImageLoader2;
import cc.elnoria.app.util.other.ListUtils;
import cc.elnoria.app.util.other.SpanUtils;
import cc.elnoria.app.util.other.StringUtils;
import cc.elnoria.app.util.other.DateUtils;
import cc.elnoria.app.util.other.AppContext;
import cc.elnoria.app.util.other.ScreenUtils;
import cc.elnoria.app.util.other.Logger2;
import cc.elnoria.app.widget.ReadMoreTextView;
import cc.elnoria.app.widget.SquareSimpleDraweeView;
import cc.elnoria.app.widget.WithTwoImageView;
import cc.elnoria.app.widget.span.OnSpanClickListener;
import cc.elnoria.app.widget.with.TextIconUtils;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.bumptech.glide.Glide;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class PostViewHelper {

    /**
     * 图片比例范围 最大: 1.92 最小: 0.8
     */
    private static final float MAX_ASPECT_RATIO = 1.92f;
    private static final float MIN_ASPECT_RATIO = 0.8f;
    /**
     * Passed unchanged to Banner.setBannerStyle in bindImages when a post has two or more images.
     */
    private static final int BANNER_STYLE = 2;

    /**
     * 点赞
     */
    public static final String REACTION_TYPE_LIKE = "1";
    /**
     * 超赞
     */
    private static final String REACTION_TYPE_SUPER_LIKE = "2";
    /**
     * 伤心
     */
    private static final String REACTION_TYPE_SAD = "3";
    /**
     * 好笑
     */
    private static final String REACTION_TYPE_LAUGH = "4";
    /**
     * 惊讶
     */
    private static final String REACTION_TYPE_SHOCKED = "5";
    /**
     * 愤怒
     */
    private static final String REACTION_TYPE_ANGRY = "6";

    private static final String TAG = "PostViewHelper";

    /**
     * Binds the header with no favourite label; passing null for favorite makes
     * bindPublisherWithLocation skip every favourite step.
     */
    public static void bindPublisher(WithTwoImageView avatar, TextView name, TextView location, PostResponse data) {
        bindPublisherWithLocation(avatar, name, null, location, data);
    }

    /**
     * 展示用户动态发布者信息
     */
    public static void bindPublisherWithLocation(WithTwoImageView avatar, TextView name, TextView favorite, TextView location, PostResponse data) {
        // Only the "user" and "page" postable types are handled; any other type leaves every
        // passed view as it was. The user branch requires a non-null user publisher.
        if ("user".equals(data.getPostable_type())) {
            ContactResponseJE userPublisher = data.getUser_publisher();
            avatar.setImageSmallUrl(userPublisher.getUser_avatar());
            List<RoleResponse> roles = userPublisher.getRoles();
            // The first role's icon becomes the avatar's top mark. With no roles the mark is
            // hidden, so a recycled avatar does not keep another publisher's mark.
            if (!ListUtils.isEmpty(roles)) {
                avatar.setTopMark(roles.get(0).getRole_icon());
            } else {
                avatar.setTopMarkVisible(View.GONE);
            }

            if (favorite != null) {
                // A favourite status of "1" or "0" shows the label; any other value, including
                // null, hides it.
                if ("1".equals(userPublisher.getFavorite_status()) || "0".equals(userPublisher.getFavorite_status())) {
                    favorite.setVisibility(View.VISIBLE);
                } else {
                    favorite.setVisibility(View.GONE);
                }
            }

            // With no location, the name and favourite label get CENTER_VERTICAL. The casts
            // require both views to sit in a RelativeLayout, or a ClassCastException is thrown.
            if (TextUtils.isEmpty(data.getPost_location())) {
                if (location != null) {
                    location.setVisibility(View.GONE);
                }
                RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) name.getLayoutParams();
                params1.addRule(RelativeLayout.CENTER_VERTICAL);
                name.setLayoutParams(params1);

                if (favorite != null) {
                    RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) favorite.getLayoutParams();
                    params2.addRule(RelativeLayout.CENTER_VERTICAL);
                    favorite.setLayoutParams(params2);
                }
            } else {
                if (location != null) {
                    location.setVisibility(View.VISIBLE);
                    location.setText(data.getPost_location());
                    PostLocalityResponse postLocality = data.getPost_locality();
                    if (postLocality != null) {
                        // Colour rule: a non-empty post_complex gives color_48; otherwise a
                        // missing longitude or latitude gives color_99, and having both gives
                        // color_48. A null locality leaves the current text colour unchanged.
                        if (!TextUtils.isEmpty(postLocality.getPost_complex())) {
                            location.setTextColor(ContextCompat.getColor(location.getContext(), R.color.color_48));
                        } else if (TextUtils.isEmpty(postLocality.getPost_long()) || TextUtils.isEmpty(postLocality.getPost_lat())) {
                            location.setTextColor(ContextCompat.getColor(location.getContext(), R.color.color_99));
                        } else {
                            location.setTextColor(ContextCompat.getColor(location.getContext(), R.color.color_48));
                        }
                    }
                }

                RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) name.getLayoutParams();
                // Removes the CENTER_VERTICAL rule that the empty-location branch may have added
                // when this row was bound before.
                params1.removeRule(RelativeLayout.CENTER_VERTICAL);
                name.setLayoutParams(params1);

                if (favorite != null) {
                    RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) favorite.getLayoutParams();
                    params2.removeRule(RelativeLayout.CENTER_VERTICAL);
                    favorite.setLayoutParams(params2);
                }
            }

            name.setText(StringUtils.truncateDefault(userPublisher.getUser_nickname()));

            if (favorite != null) {
                favorite.setText(SpanUtils.highlightAll(favorite.getContext().getString(R.string.point_attention), favorite.getContext().getString(R.string.attention)));
            }
        } else if ("page".equals(data.getPostable_type())) {
            PageResponse pagePublisher = data.getPage_publisher();
            avatar.setImageSmallUrl(pagePublisher.getPage_avatar());
            avatar.setTopMark(pagePublisher.getPage_icon());
            name.setText(StringUtils.truncateDefault(pagePublisher.getPage_name()));
        }
    }

    /**
     * One URL shows the single image view sized from post_images_size and hides the banner. Two or
     * more URLs show the banner and hide the image. A null or empty list hides both. Both views
     * must have FrameLayout params.
     */
    public static void bindImages(final Banner banner, final SimpleDraweeView image, List<String> images, String post_images_size) {
        if (!ListUtils.isEmpty(images)) {
            if (images.size() == 1) {
                banner.setVisibility(View.GONE);

                // The default is a square at full window width. It is kept when the size string is
                // empty, has no comma, or has a part that is zero or negative.
                int paramsWidth = ScreenUtils.getWindowWidth(image.getContext());
                int paramsHeight = paramsWidth;

                if (!TextUtils.isEmpty(post_images_size)) {
                    if (post_images_size.contains(",")) {
                        // Each part goes through Float.valueOf, so a non-numeric part throws
                        // NumberFormatException. Because height = width / (first / second), first
                        // is treated as width. On a 1080px window: "1080,720" gives ratio 1.5 and
                        // height 720; "3000,1000" gives ratio 3, clamped to 1.92, height 562;
                        // "500,1000" gives ratio 0.5, clamped to 0.8, height 1350.
                        String[] hwRatio = post_images_size.split(",");
                        float first = Float.valueOf(hwRatio[0]);
                        float second = Float.valueOf(hwRatio[1]);
                        if (first > 0 && second > 0) {
                            float aspectRatio = first / second;
                            if (aspectRatio > MAX_ASPECT_RATIO) {
                                paramsHeight = (int) (paramsWidth / MAX_ASPECT_RATIO);
                            } else if (aspectRatio < MIN_ASPECT_RATIO) {
                                paramsHeight = (int) (paramsWidth / MIN_ASPECT_RATIO);
                            } else {
                                paramsHeight = (int) (paramsWidth / aspectRatio);
                            }
                        }
                    }
                }


                // 设置宽高比
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) image.getLayoutParams();
                params.width = paramsWidth;
                params.height = paramsHeight;
                image.setLayoutParams(params);
                ImageLoader2.loadWithLowRes(image, images.get(0), 200);
                // The view is made visible only after its size and image source are set.
                image.setVisibility(View.VISIBLE);
            } else {
                // The banner is always a square of window width and ignores post_images_size.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
                params.height = ScreenUtils.getWindowWidth(banner.getContext());
                banner.setLayoutParams(params);

                banner.setVisibility(View.VISIBLE);
                image.setVisibility(View.GONE);
                // Every call replaces the banner's image list and loader and starts it again with
                // autoplay off.
                banner.setImages(images)
                        .setBannerStyle(BANNER_STYLE)
                        .setImageLoader(new ImageLoader() {
                            @Override
                            public void displayImage(Context context, Object path, ImageView imageView) {
                                String url = (String) path;
                                SimpleDraweeView draweeView = (SimpleDraweeView) imageView;

                                // Each page view gets a new hierarchy with default_person_bg as
                                // both the placeholder and the failure image, stretched with
                                // FIT_XY, and is then loaded the same way as the single image.
                                draweeView.setHierarchy(new GenericDraweeHierarchyBuilder(banner.getContext().getResources())
                                        .setPlaceholderImage(ContextCompat.getDrawable(banner.getContext(), R.drawable.default_person_bg))
                                        .setPlaceholderImageScaleType(ScalingUtils.ScaleType.FIT_XY)
                                        .setFailureImage(ContextCompat.getDrawable(banner.getContext(), R.drawable.default_person_bg))
                                        .setFailureImageScaleType(ScalingUtils.ScaleType.FIT_XY)
                                        .build());

                                ImageLoader2.loadWithLowRes(draweeView, url, 200);
                            }

                            @Override
                            public ImageView createImageView(Context context) {
                                // displayImage casts every page view to SimpleDraweeView, so this
                                // factory must keep returning a SimpleDraweeView subclass.
                                return new SquareSimpleDraweeView(context);
                            }

                        })
                        .isAutoPlay(false)
                        .start();
            }
        } else {
            banner.setVisibility(View.GONE);
            image.setVisibility(View.GONE);
        }
    }

    /**
     * Takes the image list and the size string from the post and hands them to bindImages.
     */
    public static void bindPostImages(final Banner banner, final SimpleDraweeView image, PostResponse data) {
        final List<String> images = data.getPost_images();
        String post_images_size = data.getPost_images_size();
        bindImages(banner, image, images, post_images_size);
    }

    // 显示点赞数
    public static void bindReactionCount(TextView reactionCount, PostResponse post) {
        // Zero reactions hides the counter; any other count is formatted through the like_num
        // string and shown.
        if (post.getReactions_count() == 0) {
            reactionCount.setVisibility(View.GONE);
        } else {
            reactionCount.setText(reactionCount.getContext().getString(R.string.like_num, post.getReactions_count()));
            reactionCount.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds the referenced item first, then the reaction count, the time and the comment count.
     */
    public static void bindReferAndStats(TextView refer, TextView reactionCount, TextView commentsCount, TextView time, final PostResponse post) {
        bindRefer(refer, post.getPost_refer());
        bindStats(reactionCount, commentsCount, time, post);
    }

    public static void bindStats(TextView reactionCount, TextView commentsCount, TextView time, final PostResponse post) {
        bindReactionCount(reactionCount, post);
        bindTime(time, post);

        // bindRecentComments shows at most two comments, and this counter appears only when
        // comments_count is above 2; for example, 3 shows the see_comment text and 2 hides it.
        if (post.getComments_count() <= 2) {
            commentsCount.setVisibility(View.GONE);
        } else {
            commentsCount.setVisibility(View.VISIBLE);
            commentsCount.setText(commentsCount.getContext().getString(R.string.see_comment, post.getComments_count()));
        }
    }

    /**
     * Like bindStats without the comment counter. The top margin of time is always 0 here, whereas
     * bindTime uses 5dp when the post has comments.
     */
    public static void bindMeta(TextView reactionCount, TextView time, final PostResponse post) {
        bindReactionCount(reactionCount, post);

        time.setText(DateUtils.formatTimeAgo(post.getPost_created_at()));
        // Margins change only when time has LinearLayout params; under any other parent only the
        // text is set.
        if (time.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) time.getLayoutParams();
            params.setMargins(ScreenUtils.dp_2_px_int(time.getContext(), 18), 0, 0, ScreenUtils.dp_2_px_int(time.getContext(), 12));
            time.setLayoutParams(params);
        }
    }

    /**
     * 显示引用的内容
     */
    public static void bindRefer(TextView refer, ReferResponse referResponse) {
        // Only a non-null refer of type "activity" is shown, as its title combined by
        // TextIconUtils.buildIconText with the blue activity drawable and a 4dp value. Any other
        // refer, or null, hides the view.
        if (referResponse != null && "activity".equals(referResponse.getType())) {
            refer.setText(TextIconUtils.buildIconText(true, ScreenUtils.dp_2_px_int(refer.getContext(), 4), referResponse.getTitle(), ContextCompat.getDrawable(refer.getContext(), R.drawable.svg_ic_page_blue_activity)));
            refer.setVisibility(View.VISIBLE);
        } else {
            refer.setVisibility(View.GONE);
        }
    }

    /**
     * A null or empty title hides the view; otherwise the raw title text is shown.
     */
    private static void bindTitle(TextView title, PostResponse post) {
        String post_title = post.getPost_title();
        if (TextUtils.isEmpty(post_title)) {
            title.setVisibility(TextView.GONE);
        } else {
            title.setVisibility(TextView.VISIBLE);
            title.setText(post_title);
        }
    }

    private static void bindDesc(TextView desc, PostResponse post) {
        String post_desc = post.getPost_desc();
        if (TextUtils.isEmpty(post_desc)) {
            desc.setVisibility(TextView.GONE);
        } else {
            desc.setVisibility(TextView.VISIBLE);
            // Topics are highlighted through SpanUtils. LinkMovementMethod is needed for any
            // ClickableSpan in the result to receive taps.
            desc.setText(SpanUtils.highlightTopics(desc.getContext(), post_desc, post.getTopics()));
            desc.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * 展示主题和内容
     */
    public static void bindTitleAndDesc(TextView title, TextView desc, final PostResponse post) {
        bindTitle(title, post);
        bindDesc(desc, post);
    }

    /**
     * 展示文本内容
     */
    public static void bindContent(ReadMoreTextView textView, PostResponse post, OnSpanClickListener onMentionUserClickListener) {
        // A user post with a publisher passes its truncated nickname to buildMentionText; every
        // other case passes an empty nickname. The view is hidden when there is neither a
        // description nor any mentions. Any postable type other than user or page leaves the view
        // unchanged.
        List<MentionsResponse> mentions = post.getMentions();
        if ("user".equals(post.getPostable_type())) {
            ContactResponseJE userPublisher = post.getUser_publisher();
            String desc = post.getPost_desc();
            if (userPublisher != null) {
                if (TextUtils.isEmpty(desc) && ListUtils.isEmpty(mentions)) {
                    textView.setVisibility(View.GONE);
                } else {
                    String nickName = StringUtils.truncateDefault(userPublisher.getUser_nickname());
                    textView.setText(SpanUtils.buildMentionText(textView.getContext(), nickName, desc, post.getTopics(), mentions, onMentionUserClickListener));
                    textView.setVisibility(View.VISIBLE);
                }
            } else {
                if (TextUtils.isEmpty(desc) && ListUtils.isEmpty(mentions)) {
                    textView.setVisibility(View.GONE);
                } else {
                    String nickName = "";
                    textView.setText(SpanUtils.buildMentionText(textView.getContext(), nickName, desc, post.getTopics(), mentions, onMentionUserClickListener));
                    textView.setVisibility(View.VISIBLE);
                }
            }
        } else if ("page".equals(post.getPostable_type())) {
            PageResponse pagePublisher = post.getPage_publisher();
            String desc = post.getPost_desc();
            if (pagePublisher != null) {
                if (TextUtils.isEmpty(desc) && ListUtils.isEmpty(mentions)) {
                    textView.setVisibility(View.GONE);
                } else {
                    String nickName = "";
                    textView.setText(SpanUtils.buildMentionText(textView.getContext(), nickName, desc, post.getTopics(), mentions, onMentionUserClickListener));
                    textView.setVisibility(View.VISIBLE);
                }
            } else {
                // With no page publisher only the description decides visibility: mentions alone
                // do not show the view, but they are still passed to buildMentionText.
                if (!TextUtils.isEmpty(desc)) {
                    String nickName = "";
                    textView.setText(SpanUtils.buildMentionText(textView.getContext(), nickName, desc, post.getTopics(), mentions, onMentionUserClickListener));
                    textView.setVisibility(View.VISIBLE);
                } else {
                    textView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 显示时间
     */
    public static void bindTime(TextView time, final PostResponse post) {
        // The time is always set. Margins change only under LinearLayout params: left 18dp and
        // bottom 12dp, with the top margin depending on the comment count.
        time.setText(DateUtils.formatTimeAgo(post.getPost_created_at()));
        if (time.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) time.getLayoutParams();
            int left = ScreenUtils.dp_2_px_int(time.getContext(), 18);
            int bottom = ScreenUtils.dp_2_px_int(time.getContext(), 12);

            // For example, comments_count 1 gives margins of 18dp, 5dp, 0 and 12dp, and
            // comments_count 0 gives 18dp, 0, 0 and 12dp.
            if (post.getComments_count() > 0) {
                params.setMargins(left, ScreenUtils.dp_2_px_int(time.getContext(), 5), 0, bottom);
            } else {
                params.setMargins(left, 0, 0, bottom);
            }

            time.setLayoutParams(params);
        }
    }

    /**
     * Only the first URL is used, through setImageOrPlaceholder; a null or empty list hides the
     * view.
     */
    public static void bindFirstImage(final SimpleDraweeView image, PostResponse post) {
        final List<String> post_images = post.getPost_images();
        if (!ListUtils.isEmpty(post_images)) {
            image.setVisibility(View.VISIBLE);
            ImageLoader2.setImageOrPlaceholder(image, post_images.get(0));
        } else {
            image.setVisibility(View.GONE);
        }
    }

    /**
     * Only the first reaction decides the icon. A null list, an empty list or a null first entry
     * gives the un-liked icon.
     */
    public static void bindReactionIcon(ImageView reactionIcon, PostResponse post) {
        List<ReactionResponse> reactions = post.getReactions();
        if (!ListUtils.isEmpty(reactions)) {
            ReactionResponse reactionResponse = reactions.get(0);
            if (reactionResponse != null) {
                bindReactionIconByType(reactionResponse.getReaction_type(), reactionIcon);
            } else {
                reactionIcon.setImageResource(R.drawable.svg_ic_post_un_like);
            }
        } else {
            reactionIcon.setImageResource(R.drawable.svg_ic_post_un_like);
        }
    }

    /**
     * reactionType must not be null, because a switch on a String throws NullPointerException for
     * null. Codes "1" to "6" map to six icons, and any other string gives the un-liked icon.
     */
    public static void bindReactionIconByType(String reactionType, ImageView reactionIcon) {
        switch (reactionType) {
            case REACTION_TYPE_LIKE:
                reactionIcon.setImageResource(R.drawable.svg_ic_post_like);
                break;
            case REACTION_TYPE_SUPER_LIKE:
                reactionIcon.setImageResource(R.drawable.ic_avatar_like_super_like);
                break;
            case REACTION_TYPE_SAD:
                reactionIcon.setImageResource(R.drawable.ic_avatar_like_sad);
                break;
            case REACTION_TYPE_LAUGH:
                reactionIcon.setImageResource(R.drawable.ic_avatar_like_laugh);
                break;
            case REACTION_TYPE_SHOCKED:
                reactionIcon.setImageResource(R.drawable.ic_avatar_like_shocked);
                break;
            case REACTION_TYPE_ANGRY:
                reactionIcon.setImageResource(R.drawable.ic_avatar_like_angry);
                break;
            default:
                reactionIcon.setImageResource(R.drawable.svg_ic_post_un_like);
                break;
        }
    }

    /**
     * Sizes the player with the same clamped rule as bindImages, sets up videoPath, and uses the
     * given bitmap as the thumbnail. For example, "720,1280" on a 1080px window gives ratio
     * 0.5625, clamped to 0.8, height 1350.
     */
    public static void bindPreviewVideo(JZVideoPlayerStandard videoPlayerStandard, String videoPath, String sizeStr, Bitmap bitmap) {
        int paramsWidth = ScreenUtils.getWindowWidth(videoPlayerStandard.getContext());
        int paramsHeight = paramsWidth;

        if (!TextUtils.isEmpty(sizeStr)) {
            if (sizeStr.contains(",")) {
                String[] hwRatio = sizeStr.split(",");
                float first = Float.valueOf(hwRatio[0]);
                float second = Float.valueOf(hwRatio[1]);
                if (first > 0 && second > 0) {
                    float aspectRatio = first / second;
                    Logger2.e("setPreviewVideo", "aspectRatio = " + aspectRatio);
                    if (aspectRatio > MAX_ASPECT_RATIO) {
                        paramsHeight = (int) (paramsWidth / MAX_ASPECT_RATIO);
                    } else if (aspectRatio < MIN_ASPECT_RATIO) {
                        paramsHeight = (int) (paramsWidth / MIN_ASPECT_RATIO);
                    } else {
                        paramsHeight = (int) (paramsWidth / aspectRatio);
                    }
                }
            }
        }

        Logger2.e("setPreviewVideo", "paramsWidth = " + paramsWidth + ", paramsHeight = " + paramsHeight);

        // 设置宽高比
        ViewGroup.LayoutParams params = videoPlayerStandard.getLayoutParams();
        params.width = paramsWidth;
        params.height = paramsHeight;
        videoPlayerStandard.setLayoutParams(params);

        videoPlayerStandard.setUp(videoPath, 1);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The bitmap must be non-null. It is PNG-encoded into memory so Glide can load it from
        // bytes; PNG is lossless, so the quality value 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] imageBytes = baos.toByteArray();

        // Glide decodes the thumbnail at the player's computed size and centre-crops it into
        // thumbImageView.
        Glide.with(videoPlayerStandard.getContext())
                .load(imageBytes)
                .override(paramsWidth, paramsHeight)
                .centerCrop()
                .into(videoPlayerStandard.thumbImageView);

        // A static call on JZVideoPlayer, so this setting is not tied to the player instance
        // passed in.
        JZVideoPlayer.setVideoImageDisplayType(2);
    }

    /**
     * Sizing and setup match bindPreviewVideo, but the thumbnail is loaded from a URL built from
     * videoPath instead of from a bitmap.
     */
    public static void bindPostVideo(JZVideoPlayerStandard videoPlayerStandard, String videoPath, String sizeStr) {
        int paramsWidth = ScreenUtils.getWindowWidth(videoPlayerStandard.getContext());
        int paramsHeight = paramsWidth;

        if (!TextUtils.isEmpty(sizeStr)) {
            if (sizeStr.contains(",")) {
                String[] hwRatio = sizeStr.split(",");
                float first = Float.valueOf(hwRatio[0]);
                float second = Float.valueOf(hwRatio[1]);
                if (first > 0 && second > 0) {
                    float aspectRatio = first / second;
                    Logger2.e("setPostVideo", "aspectRatio = " + aspectRatio);
                    if (aspectRatio > MAX_ASPECT_RATIO) {
                        paramsHeight = (int) (paramsWidth / MAX_ASPECT_RATIO);
                    } else if (aspectRatio < MIN_ASPECT_RATIO) {
                        paramsHeight = (int) (paramsWidth / MIN_ASPECT_RATIO);
                    } else {
                        paramsHeight = (int) (paramsWidth / aspectRatio);
                    }
                }
            }
        }

        Logger2.e("setPostVideo", "paramsWidth = " + paramsWidth + ", paramsHeight = " + paramsHeight);

        // 设置宽高比
        ViewGroup.LayoutParams params = videoPlayerStandard.getLayoutParams();
        params.width = paramsWidth;
        params.height = paramsHeight;
        videoPlayerStandard.setLayoutParams(params);

        videoPlayerStandard.setUp(videoPath, 1);

        // 用视频第 1 秒的帧作为封面
        Glide.with(videoPlayerStandard.getContext())
                .load(videoPath + "?vframe/png/offset/1")
                .override(paramsWidth, paramsHeight)
                .centerCrop()
                .into(videoPlayerStandard.thumbImageView);

        JZVideoPlayer.setVideoImageDisplayType(2);
    }


    /**
     * Uses post_images_size as the video's size string, the same field bindPostImages reads for
     * images.
     */
    public static void bindVideo(JZVideoPlayerStandard videoPlayerStandard, PostResponse post) {
        String videoPath = post.getPost_video();
        String sizeStr = post.getPost_images_size();
        bindPostVideo(videoPlayerStandard, videoPath, sizeStr);
    }

    public static void hideView(TextView textView) {
        textView.setVisibility(View.GONE);
    }

    /**
     * A non-empty saves list shows the favourited icon; a null or empty list shows the
     * un-favourited one.
     */
    public static void bindFavorite(ImageView imageView, PostResponse post) {
        showFavoriteIcon(imageView, !ListUtils.isEmpty(post.getSaves()));
    }

    public static void showFavoriteIcon(ImageView imageView, boolean isSelected) {
        if (isSelected) {
            imageView.setImageResource(R.drawable.svg_ic_post_favorite);
        } else {
            imageView.setImageResource(R.drawable.svg_ic_post_un_favorite);
        }
    }

    /**
     * Shrinks and fades the view to zero over 300ms, then applies the given visibility.
     * setListener replaces any listener already set on this view's property animator.
     */
    public static void animateHide(final TextView view, final int visibility) {
        view.animate()
                .scaleX(0.0F)
                .scaleY(0.0F)
                .alpha(0.0F)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Scale and alpha are restored before visibility is applied, so the view
                        // appears at full size and opacity the next time it is shown.
                        view.setScaleX(1.0F);
                        view.setScaleY(1.0F);
                        view.setAlpha(1.0F);
                        view.setVisibility(visibility);
                    }
                })
                .start();
    }

    /**
     * Fills the two TextViews from the first two recent comments. A null or empty list hides both
     * views, and a single comment hides the second.
     */
    public static void bindRecentComments(final TextView commentTextView1, final TextView commentTextView2, final PostResponse postResponse) {
        ArrayList<PostCommentResponse> recentComments = postResponse.getRecent_comments();
        if (recentComments != null) {
            int commentSize = recentComments.size();
            if (commentSize == 0) {
                commentTextView1.setVisibility(View.GONE);
                commentTextView2.setVisibility(View.GONE);
            } else {
                final PostCommentResponse commentEntity1 = recentComments.get(0);

                String commenter1 = StringUtils.truncateDefault(commentEntity1.getUser_nickname());
                String subCommenter1 = null;
                // The reply target part is built only when to_user_nickname is non-empty;
                // otherwise null is passed to appendTwoClickable. The at_name string is resolved
                // through AppContext rather than the view's context.
                if (!TextUtils.isEmpty(commentEntity1.getTo_user_nickname())) {
                    subCommenter1 = StringUtils.truncateDefault(AppContext.getContext().getString(R.string.at_name, commentEntity1.getTo_user_nickname()));
                }
                String commentContent1 = commentEntity1.getComment_content();

                // The first listener opens the commenter's profile and the second opens the
                // replied-to user's profile. Both read the ids from the final commentEntity1
                // captured at bind time.
                commentTextView1.setText(SpanUtils.appendTwoClickable(commenter1,
                        subCommenter1,
                        commentContent1,
                        new OnSpanClickListener() {
                            @Override
                            public void onSpanClick(View view) {
                                PersonActivity.startActivity(commentTextView1.getContext(), commentEntity1.getComment_user_id());
                            }
                        },
                        new OnSpanClickListener() {
                            @Override
                            public void onSpanClick(View view) {
                                PersonActivity.startActivity(commentTextView1.getContext(), commentEntity1.getComment_to_user_id());
                            }
                        }));
                commentTextView1.setVisibility(View.VISIBLE);

                // The second view follows the same steps as the first but uses the entry at index
                // 1.
                if (commentSize > 1) {
                    final PostCommentResponse commentEntity2 = recentComments.get(1);

                    String commenter2 = StringUtils.truncateDefault(commentEntity2.getUser_nickname());
                    String subCommenter2 = null;
                    if (!TextUtils.isEmpty(commentEntity2.getTo_user_nickname())) {
                        subCommenter2 = StringUtils.truncateDefault(AppContext.getContext().getString(R.string.at_name, commentEntity2.getTo_user_nickname()));
                    }
                    String commentContent2 = commentEntity2.getComment_content();

                    commentTextView2.setText(SpanUtils.appendTwoClickable(commenter2,
                            subCommenter2,
                            commentContent2,
                            new OnSpanClickListener() {
                                @Override
                                public void onSpanClick(View view) {
                                    // Reads the id from commentEntity2, which was captured when
                                    // this row was bound, so a tap uses that comment even after
                                    // the list changes.
                                    PersonActivity.startActivity(commentTextView2.getContext(), commentEntity2.getComment_user_id());
                                }
                            },
                            new OnSpanClickListener() {
                                @Override
                                public void onSpanClick(View view) {
                                    PersonActivity.startActivity(commentTextView2.getContext(), commentEntity2.getComment_to_user_id());
                                }
                            }));
                    commentTextView2.setVisibility(View.VISIBLE);
                } else {
                    commentTextView2.setVisibility(View.GONE);
                }
            }
        } else {
            // A null list is handled the same way as an empty one.
            commentTextView1.setVisibility(View.GONE);
            commentTextView2.setVisibility(View.GONE);
        }
    }
}
