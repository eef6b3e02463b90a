/*
 * Hosts the two post-creation screens, a photo post and a text post, as tabs over a pager, and
 * slides in from the bottom. Either launcher can start it. The topic variant passes an id and a
 * name as intent extras, which initData turns into a PostTopicResponse that is handed to the photo
 * fragment. initListeners builds both fragments and wires up the pager, so it needs topic from
 * initData and the views from initViews to be set already.
 */
package cc.elnoria.app.module.page.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;

import cc.elnoria.app.R;
import cc.elnoria.app.core.Subscription;
import cc.elnoria.app.core.YPActivity;
import cc.elnoria.app.logic.json.PostTopicResponse;
import cc.elnoria.app.module.page.fragment.CreatePhotoPostFragment;
import cc.elnoria.app.module.page.fragment.CreateTextPostFragment;
import cc.elnoria.app.widget.NoScrollViewPager;

import com.flyco.tablayout.SlidingTabLayout;

/**
 * 发帖分类选择主页面
 */
public class CreatePostActivity extends YPActivity {
  private Fragment[] fragments = new Fragment[2];
  private String[] tabTitles;
  private SlidingTabLayout tabLayout;
  private NoScrollViewPager viewPager;
  private String topicId;
  private String topicName;
  public PostTopicResponse topic;
  private CreatePhotoPostFragment photoPostFragment;

  public static void startActivity(Context context) {
    Intent intent = new Intent(context, CreatePostActivity.class);
    // The next step casts the context, so the caller must pass an Activity; any other Context
    // throws ClassCastException.
    context.startActivity(intent);
    ((Activity) context).overridePendingTransition(R.anim.act_bottom_in, R.anim.hold);
  }

  public static void startActivityWithTopic(Context context, String topicId, String topicName) {
    Intent intent = new Intent(context, CreatePostActivity.class);
    intent.putExtra("key_topic_id", topicId);
    intent.putExtra("key_topic_name", topicName);
    context.startActivity(intent);
    ((Activity) context).overridePendingTransition(R.anim.act_bottom_in, R.anim.hold);
  }

  @Override
  protected void parseArguments(Bundle savedInstanceState) {
    setContentView(R.layout.activity_create_post);
  }

  @Override
  protected void initData(Bundle savedInstanceState) {
    topicId = getIntent().getStringExtra("key_topic_id");
    topicName = getIntent().getStringExtra("key_topic_name");

    // A topic is built only when both extras are non-empty; otherwise topic stays null and the
    // photo fragment is created with null.
    if (!TextUtils.isEmpty(topicId) && !TextUtils.isEmpty(topicName)) {
      topic = new PostTopicResponse();
      topic.setTopic_id(topicId);

      // The topic covers the whole formatted hint: start is 0 and length is the hint's character
      // count, so a 6-character hint gives the range 0 to 6.
      String topicHint = getString(R.string.topic_name_content, topicName);
      topic.setTopic_content(topicHint);
      topic.setLength(topicHint.length());
      topic.setStart(0);
    }
  }

  @Override
  protected void initViews() {
    tabTitles = new String[] { "发照片", "文字帖" };
    tabLayout = findViewById(R.id.sliding_tabs);
    viewPager = findViewById(R.id.viewpager);
  }

  @Override
  protected void initListeners() {
    photoPostFragment = CreatePhotoPostFragment.newInstance(topic);
    fragments[0] = photoPostFragment;
    fragments[1] = CreateTextPostFragment.newInstance();

    viewPager.setAdapter(new CreatePostPagerAdapter(getSupportFragmentManager()));
    // A limit of 2 covers both pages, so switching tabs does not tear down the other fragment.
    viewPager.setOffscreenPageLimit(2);
    tabLayout.setViewPager(viewPager);
    //关闭动画
    viewPager.setHasScrollAnim(false);
  }

  @Override
  protected Subscription createSubscription() {
    return null;
  }

  class CreatePostPagerAdapter extends FragmentPagerAdapter {

    private CreatePostPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public CharSequence getPageTitle(int position) {
      return tabTitles[position];
    }

    /**
     * Returns the fragments built in initListeners; the pager asks for one only when its
     * FragmentManager holds no fragment for that position.
     */
    @Override
    public Fragment getItem(int position) {
      return fragments[position];
    }

    @Override
    public int getCount() {
      return fragments.length;
    }
  }
}
