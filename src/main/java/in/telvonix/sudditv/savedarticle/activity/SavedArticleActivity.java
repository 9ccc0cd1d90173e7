/*
 * Hosts a SavedArticlesFragment under a toolbar with an up button, and opens a detail screen when
 * a saved article is tapped. Items with a non-empty videoId open VideoDetailActivity with the
 * YouTube id and the item id, and all others open NewsDetailActivity with the item id.
 */
package in.telvonix.sudditv.savedarticle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import in.telvonix.sudditv.R;
import in.telvonix.sudditv.database.model.NewsItem;
import in.telvonix.sudditv.home.fragment.PostsFragment;
import in.telvonix.sudditv.news.NewsDetailActivity;
import in.telvonix.sudditv.savedarticle.SavedArticlesFragment;
import in.telvonix.sudditv.util.UiHelper;
import in.telvonix.sudditv.video.VideoDetailActivity;

import java.util.ArrayList;

public class SavedArticleActivity extends AppCompatActivity implements PostsFragment.OnPostListListener {

    @BindView(R.id.toolbar)
    public Toolbar mToolBar;

    @BindView(R.id.loading_bar)
    public ProgressBar mLoader;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_bar_home);
        // Binding has to come before setSupportActionBar, since mToolBar is null until ButterKnife
        // fills it.
        ButterKnife.bind(this);
        setSupportActionBar(mToolBar);


        SavedArticlesFragment fragment = new SavedArticlesFragment();

        UiHelper.addFragment(this, R.id.content_home, fragment);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The toolbar was installed as the action bar in onCreate, so getSupportActionBar()
        // returns it here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onPostItemClicked(int position, ArrayList<NewsItem> posts, View image) {

        // position indexes the posts list passed by the fragment.
        NewsItem item = posts.get(position);
        Intent intent;
        // TextUtils.isEmpty treats null and "" alike, so an item with no video id, in either form,
        // opens the news screen.
        if (!TextUtils.isEmpty(item.videoId)) {
            intent = new Intent(this, VideoDetailActivity.class);
            intent.putExtra("youtube_video_id", item.videoId);
            intent.putExtra("video_id", item.id);
        } else {
            intent = new Intent(this, NewsDetailActivity.class);
            intent.putExtra("news_id", item.id);
        }
        startActivity(intent);
    }
}
