/*
 * Main screen with a drawer, a two-page pager and a floating menu that opens the add-question and
 * search screens. onCreate binds the views and reads the user id and email from the starting
 * intent. It then builds the pager, both indicators, the menu and the drawer handlers in initView,
 * and registers this device for push, saving its installation id on the current user. Each
 * onResume reloads the signed-in user's name, school, department and avatar into the drawer header
 * through nested background fetches that share the headSchool string. Drawer items and the header
 * open per-user screens, passing the stored user id where needed.
 */
package com.seltaro.innovation.innovationask;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.GetCallback;
import com.avos.avoscloud.PushService;
import com.avos.avoscloud.SaveCallback;
import com.avos.avoscloud.feedback.FeedbackAgent;
import com.seltaro.innovation.innovationask.AddQuestion.AddQuestionActivity;
import com.seltaro.innovation.innovationask.LogIn.LogInActivity;
import com.seltaro.innovation.innovationask.Mine.MyAnswerActivity;
import com.seltaro.innovation.innovationask.Mine.MyFavorActivity;
import com.seltaro.innovation.innovationask.Mine.MyNotificationActivity;
import com.seltaro.innovation.innovationask.Mine.MyQuestionActivity;
import com.seltaro.innovation.innovationask.Questions.InstitudeAskFragment;
import com.seltaro.innovation.innovationask.Questions.SchoolAskFragment;
import com.seltaro.innovation.innovationask.SearchPage.SearchActivity;
import com.seltaro.innovation.innovationask.Setting.MineActivity;
import com.seltaro.innovation.innovationask.Setting.SettingActivity;
import com.seltaro.innovation.innovationask.Tools.WindowTools;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.brinedor.filtermenu.library.FilterMenu;
import com.brinedor.filtermenu.library.FilterMenuLayout;
import com.briviren.indicators.observer.ViewPagerObserver;
import com.briviren.indicators.tab.IconicProvider;
import com.briviren.indicators.tab.IconicTabsView;
import com.briviren.indicators.tab.effect.FadeIconicTabsEffect;
import com.briviren.indicators.title.TitleIndicator;
import com.briviren.indicators.title.transformer.DefaultTitleTransformer;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends ActionBarActivity {
    /**
     * Holds the last created activity; it is assigned only at the end of onCreate, so it stays
     * null until one has finished setting up, and it is cleared when that one is destroyed.
     */
    public static MainActivity instance;
    /**
     * School label for the drawer header while it is being built: reset to a dash in onResume,
     * then extended at the front by the school lookup and at the back by the department lookup.
     */
    private String headSchool;
    /**
     * Pages of the pager in display order. The same list object is handed to MyViewAdapter, so its
     * order must line up with the adapter's titles and icons.
     */
    private List<Fragment> listViews;
    /**
     * Drives the toolbar's drawer icon. It is synced once and also registered as the drawer
     * listener, so the icon follows opening and closing.
     */
    private ActionBarDrawerToggle mDrawerToggle;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.relativeLayout)
    RelativeLayout relativeLayout;
    @Bind(R.id.rela)
    RelativeLayout rela;
    @Bind(R.id.navigation)
    NavigationView navigationView;
    @Bind(R.id.drawer)
    DrawerLayout drawerLayout;
    @Bind(R.id.viewPager)
    ViewPager viewPager;
    @Bind(R.id.titleIndicator)
    TitleIndicator titleIndicator;
    @Bind(R.id.iconicTabsView)
    IconicTabsView iconicTabsView;
    @Bind(R.id.filter_menu)
    FilterMenuLayout filterMenuLayout;
    @Bind(R.id.header_name)
    TextView headerName;
    @Bind(R.id.header_school)
    TextView headerSchool;
    @Bind(R.id.header_icon)
    CircularImageView headerIcon;

    /**
     * Taken from the starting intent's ID extra and forwarded to the four per-user screens opened
     * from the drawer.
     */
    private String userID;

    private String userEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The layout must be set before this call, because bind looks up every bound id in it and
        // fails if one is missing. Bind must in turn precede initView, which uses those views.
        ButterKnife.bind(this);
        userID = this.getIntent().getStringExtra("ID");
        userEmail = this.getIntent().getStringExtra("email");
        initView();
        initInstallation();
        WindowTools.initWindow(this);
        instance = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference only if it still points at this activity. An older instance
        // destroyed after a newer one finished onCreate therefore leaves the newer reference
        // intact.
        if (instance == this) instance = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset on each resume so the label is rebuilt from scratch. Without it, school A and
        // department B shown as A-B would become AA-BB after a second resume.
        headSchool = "-";
        AVUser user = AVUser.getCurrentUser();
        // All header fields are read in the callback; on an error the header keeps whatever it
        // showed before.
        user.fetchIfNeededInBackground(new GetCallback<AVObject>() {
            @Override
            public void done(final AVObject avObject, AVException e) {
                if (e == null) {
                    headerName.setText(avObject.getString("user"));
                    AVObject school = avObject.getAVObject("schoolID");
                    // School is prepended and department appended, so either callback may finish
                    // first and the text still reads school, dash, department; the label is
                    // rewritten after each one. One not chosen yet gets a failed lookup's prompt.
                    if (school == null) {
                        headSchool = "请选择学校" + headSchool;
                        headerSchool.setText(headSchool);
                    } else
                    school.fetchIfNeededInBackground(new GetCallback<AVObject>() {
                        @Override
                        public void done(AVObject avObject, AVException e) {
                            if (e == null) {
                                headSchool = avObject.getString("name") + headSchool;
                            } else {
                                headSchool = "请选择学校" + headSchool;
                            }
                            headerSchool.setText(headSchool);
                        }
                    });
                    // Worked case: while the school is still being fetched and no department is
                    // set, this branch appends first, giving a dash plus the department prompt.
                    // The school callback later prepends the name, so the label still ends as
                    // name, dash, prompt.
                    AVObject department = avObject.getAVObject("departmentID");
                    if (department == null) {
                        headSchool = headSchool + "请选择院系";
                        headerSchool.setText(headSchool);
                    } else
                    department.fetchIfNeededInBackground(new GetCallback<AVObject>() {
                        @Override
                        public void done(AVObject avObject, AVException e) {
                            if (e == null) {
                                headSchool = headSchool + avObject.getString("name");
                            } else {
                                headSchool = headSchool + "请选择院系";
                            }
                            headerSchool.setText(headSchool);
                        }
                    });

                    //显示图像

                    AVFile file = avObject.getAVFile("head");
                    // Without an avatar file the icon keeps its current image; with one, a 200 by
                    // 200 thumbnail URL is requested rather than the full file.
                    if (file != null) {
                        String imgURL = file.getThumbnailUrl(false, 200, 200);

                        // Picasso loads the image asynchronously into the bound CircularImageView,
                        // showing ask1 while loading and again if the load fails.
                        Picasso.with(MainActivity.this)
                                .load(imgURL)
                                .placeholder(R.drawable.ask1)
                                .error(R.drawable.ask1)
                                .into(headerIcon);
                    }
                }
            }
        });

    }

    private void initView() {
        // Pads the outer layouts by the heights WindowTools reports: the navigation bar height at
        // the bottom and the status bar height at the top.
        rela.setPadding(0, 0, 0, WindowTools.getNavigationBarHeight(this));
        relativeLayout.setPadding(0, WindowTools.getStatusBarHeight(this), 0, 0);
        // Clears the toolbar's own title; the page titles come from the titleIndicator attached to
        // this toolbar below.
        toolbar.setTitle(null);
        mDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
                toolbar,
                R.string.drawer_open, R.string.drawer_close);
        // syncState sets the drawer icon to match the drawer's current state. Registering the
        // toggle as the drawer listener afterwards keeps the icon in step as the drawer slides.
        mDrawerToggle.syncState();
        drawerLayout.setDrawerListener(mDrawerToggle);
        //设置viewPager内容
        listViews = new ArrayList<>();
        // Order matters: this fragment is position 0 with the first title and icon, and the next
        // one is position 1. A new page needs a matching entry in the titles array here and in the
        // adapter's icons array, or the indexed lookups throw.
        listViews.add(new SchoolAskFragment());
        listViews.add(new InstitudeAskFragment());
        viewPager.setAdapter(new MyViewAdapter(getSupportFragmentManager(), listViews, new String[]{"校内问答", "院内问答"}));
        // The title indicator and the icon tabs are both registered with this one observer of the
        // pager, so both follow the current page.
        ViewPagerObserver viewPagerObserver = new ViewPagerObserver(viewPager);
        //设置校内校外
        viewPagerObserver.addObservableView(titleIndicator);
        titleIndicator.setToolBar(toolbar);
        titleIndicator.setTitleTransformer(new DefaultTitleTransformer(this));
        //设置标签
        iconicTabsView.setIconicTabsEffect(new FadeIconicTabsEffect());
        iconicTabsView.setHorizontalScrollBarEnabled(false);
        viewPagerObserver.addObservableView(iconicTabsView);
        //添加悬浮按钮
        new FilterMenu.Builder(this)
                .addItem(R.drawable.ic_add_white_24dp)
                .addItem(R.drawable.ic_search_white_24dp)
                .attach(filterMenuLayout)
                .withListener(new FilterMenu.OnMenuChangeListener() {
                    @Override
                    public void onMenuExpand() {
                    }

                    @Override
                    public void onMenuCollapse() {
                    }

                    @Override
                    public void onMenuItemClick(View v, int position) {
                        // Positions follow the addItem order above: 0 is the add icon and 1 the
                        // search icon. Any other position does nothing.
                        switch (position) {
                            case 0:
                                Intent intent = new Intent(MainActivity.this, AddQuestionActivity.class);
                                // Passes title as an empty string rather than leaving the extra
                                // absent.
                                intent.putExtra("title","");
                                startActivity(intent);
                                break;
                            case 1:
                                Intent intent1 = new Intent(MainActivity.this, SearchActivity.class);
                                startActivity(intent1);
                                break;
                        }
                    }
                }).build();
        handNavigationView();
    }

    //初始化推送config，订阅public频道
    private void initInstallation() {
        // Subscribes to the public channel with LogInActivity as the screen for its notifications;
        // below, the same screen is also set as the default for any push.
        PushService.subscribe(this, "public", LogInActivity.class);
        // Only after the installation save succeeds is its id written to the current user's
        // installationID field and the user saved in the background. A failure in either save is
        // ignored.
        AVInstallation.getCurrentInstallation().saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                if (e == null) {
                    //把installationId存到当前用户
                    String installationId = AVInstallation.getCurrentInstallation().getInstallationId();
                    AVUser currentUser = AVUser.getCurrentUser();
                    currentUser.put("installationID", installationId);
                    currentUser.saveInBackground();
                }
            }
        });

        //设置默认的推送回调界面
        PushService.setDefaultPushCallback(this, LogInActivity.class);
        // Runs on every onCreate, so each new instance of this screen syncs feedback again.
        new FeedbackAgent(this).sync();
    }

    //添加俩个列表
    private class MyViewAdapter extends FragmentPagerAdapter implements IconicProvider {
        /**
         * Starts as an empty list, but the constructor replaces it with the caller's list, so the
         * adapter and the activity's listViews share one list object.
         */
        List<Fragment> list = new ArrayList<>();
        String[] titles;
        /**
         * One icon per page. getIconicDrawable indexes this array by position, so it needs at
         * least getCount entries, which is two here.
         */
        int[] icons = new int[]{R.drawable.ic_people_outline_white_24dp, R.drawable.ic_person_outline_white_24dp};

        public MyViewAdapter(FragmentManager fm, List<Fragment> list, String[] titles) {
            super(fm);
            this.list = list;
            this.titles = titles;
        }


        @Override
        public int getIconicDrawable(int position) {
            return icons[position];
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when a page has no fragment yet, and it returns
            // the prebuilt instance for that position.
            return list.get(position);
        }

        @Override
        public int getCount() {
            // The page count comes from the fragment list alone; titles and icons are not checked
            // against it.
            return list.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

    //设置导航栏列表
    private MenuItem preMenuItem;

    private void handNavigationView() {
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // preMenuItem remembers the last selected entry so it can be unchecked, leaving a
                // single checked item in the drawer.
                if (preMenuItem != null) {
                    preMenuItem.setChecked(false);
                }
                menuItem.setChecked(true);
                // The drawer closes before the next screen starts, so it is already shut when the
                // user comes back.
                drawerLayout.closeDrawers();
                Intent intent;
                preMenuItem = menuItem;
                // The four per-user screens receive userID under ID, and the settings screen gets
                // no extra. An unknown id only updates the check mark and closes the drawer.
                switch (menuItem.getItemId()) {
                    case R.id.question:
                        intent = new Intent(MainActivity.this, MyQuestionActivity.class);
                        intent.putExtra("ID", userID);
                        startActivity(intent);
                        break;
                    case R.id.favorite:
                        intent = new Intent(MainActivity.this, MyFavorActivity.class);
                        intent.putExtra("ID", userID);
                        startActivity(intent);
                        break;
                    case R.id.answer:
                        intent = new Intent(MainActivity.this, MyAnswerActivity.class);
                        intent.putExtra("ID", userID);
                        startActivity(intent);
                        break;
                    case R.id.notifications:
                        intent = new Intent(MainActivity.this, MyNotificationActivity.class);
                        intent.putExtra("ID", userID);
                        startActivity(intent);
                        break;
                    case R.id.setting:
                        intent = new Intent(MainActivity.this, SettingActivity.class);
                        startActivity(intent);
                        break;
                }
                // Returning true for every item tells NavigationView the selection was handled,
                // which keeps the item shown as selected.
                return true;
            }
        });
    }

    @OnClick(R.id.header)
    void intoSetting() {
        Intent intent = new Intent(MainActivity.this, MineActivity.class);
        intent.putExtra("from", 0);
        startActivity(intent);
        drawerLayout.closeDrawers();
    }
}
