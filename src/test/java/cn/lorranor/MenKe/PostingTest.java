/*
 * Drives the app's posting screens end to end under Robolectric against a local Backend that
 * records posts, uploaded files, upload tokens and per-user messages. Each test signs in a fresh
 * user and builds CreateStateActivity with a "state" extra that picks the kind of post: the title
 * checks show 1 tweet, 2 question, 3 answer, 4 voice and 5 follow-up. The test clicks the
 * title-bar send button, then checks what the app handed on (a Message to the feed handler or an
 * Intent to the next screen) and what the backend stored. Picture tests fill the in-memory
 * MediaProvider so the picker sees albums, then walk picker, browser and composer through the
 * Intents they exchange. Helpers idle the main looper before reading views or started Intents,
 * because clicks and adapters post their work.
 */
package cn.lorranor.MenKe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import cn.lorranor.MenKe.application.MainApplication;
import cn.lorranor.MenKe.beans.Answer;
import cn.lorranor.MenKe.beans.CirclePublishTweet;
import cn.lorranor.MenKe.beans.ExtraQuestion;
import cn.lorranor.MenKe.beans.Owner;
import cn.lorranor.MenKe.beans.Tweet;
import cn.lorranor.MenKe.beans.Voice;
import cn.lorranor.MenKe.base.BaseHomeActivity;
import cn.lorranor.MenKe.ui.AskTeacherActivity;
import cn.lorranor.MenKe.ui.AtActivity;
import cn.lorranor.MenKe.ui.CreateStateActivity;
import cn.lorranor.MenKe.ui.circle.AskActivity;
import cn.lorranor.MenKe.ui.circle.AskTooActivity;
import cn.lorranor.MenKe.ui.circle.SearchTagActivity;
import cn.lorranor.MenKe.ui.find.DoorActivity;
import cn.lorranor.MenKe.ui.httputil.MyAsyncHttpResponseHandler;
import cn.lorranor.MenKe.ui.httputil.MyHttpClient;
import cn.lorranor.MenKe.utils.selectphoto.ImageBrowser;
import cn.lorranor.MenKe.utils.selectphoto.SelectImgActivity;
import cn.lorranor.MenKe.utils.selectphoto.SelectImgGridViewActivity2;

/** Posting: tweets, questions, answers, follow-ups, voices, with pictures, tags and @mentions. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h1600dp")
public class PostingTest {

    /**
     * Started once for the class and shared by every test, so posts and files pile up across
     * tests. Tests therefore compare against counts taken beforehand ("before") or look at the
     * latest post, never at absolute totals.
     */
    private static Backend backend;
    /**
     * Bumped once per test in signIn and never reset, so each test gets its own phone suffix and
     * display name within the class run.
     */
    private static int phones = 0;
    /** What CreateStateActivity sent to the feed's handler (what, obj), as FragCircle gets it. */
    private final List<Message> toFeed = new ArrayList<>();
    /**
     * The record TestSupport.newUser returned for the signed-in user; tests read its "name" and
     * "userid" to check who owns a stored post.
     */
    private JSONObject me;

    @BeforeClass
    public static void start() throws Exception {
        backend = Backend.start();
    }

    @AfterClass
    public static void stop() {
        // Runs once after the last test, so every test shares the same running backend.
        backend.stop();
    }

    @Before
    public void signIn() throws Exception {
        // %04d pads the counter to four digits, so the third test gets the suffix "0003". A new
        // account per test keeps earlier tests' posts and messages from belonging to the current
        // user.
        String phone = "1375500" + String.format("%04d", ++phones);
        serverDown(false); // in case a failed test left it down
        // The account is created before signing in, and the phone and password used here must
        // match it.
        me = TestSupport.newUser(backend, phone, "王五" + phones);
        TestSupport.signIn(phone, TestSupport.PASSWORD);
        // Each call registers a new provider whose onCreate makes a new in-memory table, so
        // pictures inserted by an earlier test do not show up as albums here.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // Collects what the composer sends to the feed. Message.obtain(msg) copies each one
        // because the framework recycles a Message after handleMessage returns, which would clear
        // what and obj on a stored reference.
        MainApplication.get().setCreateStateHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                toFeed.add(Message.obtain(msg));
            }
        });
    }

    @Test
    public void tweetIsStoredAndGoesToTheTopOfTheFeed() {
        ActivityController<CreateStateActivity> c = composer(1, null);
        CreateStateActivity a = c.get();
        assertEquals("发布动态", text(a, R.id.tv_tite_text));
        // Taken before any click so the later check proves exactly one post was added, whatever
        // earlier tests left in the shared list.
        int before = backend.posts.all.size();
        // With the text empty the send is refused on the device, with a toast and no request, and
        // the screen stays open.
        a.findViewById(R.id.tv_tite_right).performClick();
        assertEquals("动态不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        ((EditText) a.findViewById(R.id.state_et_info)).setText("今天开工");
        a.findViewById(R.id.tv_tite_right).performClick();
        // The screen finishes as soon as the send is accepted. The feed message comes later from
        // the server answer, which is why the next line waits.
        assertTrue(a.isFinishing());
        TestSupport.waitFor(() -> toFeed.size() == 1);
        // A tweet reaches the feed as what = 2, while the question test expects 3, so the feed can
        // tell the two kinds apart.
        assertEquals(2, toFeed.get(0).what);
        Tweet tweet = (Tweet) toFeed.get(0).obj;
        assertEquals("今天开工", tweet.getText_content());
        assertEquals(me.getString("name"), tweet.getOwner().getName());
        assertEquals(before + 1, backend.posts.all.size());
        JSONObject stored = last();
        assertEquals("tweet", stored.getString("kind"));
        // The id inside the feed's Tweet equals the stored record's id, so the feed shows the
        // server's post rather than a local copy.
        assertEquals(tweet.getTweetid(), stored.getIntValue("id"));
        assertEquals(me.getInteger("userid"), stored.getInteger("ownerid"));
    }


    @Test
    public void questionNeedsTitleAndDescriptionAndGoesToTheFeed() {
        CreateStateActivity a = composer(2, null).get();
        assertEquals("发表问题", text(a, R.id.tv_tite_text));
        EditText title = a.findViewById(R.id.et_askT_title);
        EditText info = a.findViewById(R.id.et_askT_info);
        info.setText("想找一位懂设计的合伙人");
        // The title is checked before the description: with only a description filled in, the
        // title error is the one shown.
        a.findViewById(R.id.tv_tite_right).performClick();
        assertEquals("问题不能为空", ShadowToast.getTextOfLatestToast());
        title.setText("谁懂设计？");
        // A single space is enough to trigger the description error, so whitespace-only text
        // counts as empty.
        info.setText(" ");
        a.findViewById(R.id.tv_tite_right).performClick();
        assertEquals("问题的描述不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        info.setText("想找一位懂设计的合伙人");
        a.findViewById(R.id.tv_tite_right).performClick();
        TestSupport.waitFor(() -> toFeed.size() == 1);
        assertEquals(3, toFeed.get(0).what);
        CirclePublishTweet q = (CirclePublishTweet) toFeed.get(0).obj;
        assertEquals("谁懂设计？", q.getTitle());
        JSONObject stored = last();
        assertEquals("question", stored.getString("kind"));
        assertEquals(q.getQuestionid(), stored.getIntValue("id"));
        assertEquals("想找一位懂设计的合伙人", stored.getString("text_content"));
        // the ask-a-teacher screen sends its lists as lists
        AskTeacherActivity teacher = Robolectric.buildActivity(AskTeacherActivity.class).setup().get();
        ((EditText) teacher.findViewById(R.id.et_askT_title)).setText("怎么选专业？");
        ((EditText) teacher.findViewById(R.id.et_askT_info)).setText("理科生");
        // This screen reports success by a toast rather than through the feed handler, so the test
        // waits on the toast text.
        teacher.findViewById(R.id.tv_tite_right).performClick();
        TestSupport.waitFor(() -> "提问成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("怎么选专业？", last().getString("title"));
        // Sent with no tags, the question is still stored with a "tags" array, here of size 0.
        assertEquals(0, last().getJSONArray("tags").size());
    }

    @Test
    public void answerGoesBackToTheQuestion() throws Exception {
        // The asker is a different user from the one answering, so the message checked at the end
        // goes to someone else.
        JSONObject asker = TestSupport.newUser(backend, "13755009901", "赵六");
        int qid = question(asker);
        Intent extras = new Intent().putExtra("question_id", qid);
        CreateStateActivity a = composer(3, extras).get();
        assertEquals("回答", text(a, R.id.tv_tite_text));
        // In answer mode the tag button only shows a refusal toast.
        a.findViewById(R.id.state_lin_tag).performClick();
        assertEquals("抱歉，不能添加标签", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.tv_tite_right).performClick();
        assertEquals("亲，您还没输入内容呢!", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.state_et_info)).setText("我认识一位");
        // a failed send says so and keeps the answer on screen
        serverDown(true);
        // With the server unreachable the send fails. The test waits for the failure toast and
        // then checks that the screen did not finish, so the typed answer stays.
        a.findViewById(R.id.tv_tite_right).performClick();
        TestSupport.waitFor(() -> "回答发表失败".equals(ShadowToast.getTextOfLatestToast()));
        serverDown(false);
        assertFalse(a.isFinishing());
        a.findViewById(R.id.tv_tite_right).performClick();
        // On success the result goes to AskActivity rather than to the feed: isAnswer marks it,
        // and the stored Answer travels as a Serializable extra.
        Intent back = next(a);
        assertEquals(AskActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra("isAnswer", false));
        Answer answer = (Answer) back.getSerializableExtra("answer");
        assertEquals("我认识一位", answer.getText_content());
        JSONObject stored = last();
        assertEquals("answer", stored.getString("kind"));
        assertEquals(qid, stored.getIntValue("questionid"));
        assertEquals(answer.getAnswerid(), stored.getIntValue("id"));
        // Messages are kept per recipient userid. The newest entry is the one this answer
        // produced.
        List<JSONObject> told = backend.posts.messages.get(asker.getInteger("userid"));
        assertEquals("回答了你的问题", told.get(told.size() - 1).getString("prompt"));
    }

    @Test
    public void followUpGoesBackToTheQuestion() throws Exception {
        // A follow-up is written on the user's own question, unlike an answer.
        int qid = question(me);
        CreateStateActivity a = composer(5, new Intent().putExtra("question_id", qid)).get();
        assertEquals("追加问题描述", text(a, R.id.tv_tite_text));
        a.findViewById(R.id.tv_tite_right).performClick();
        assertEquals("亲，您还没输入内容呢!", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.state_et_info)).setText("最好在上海");
        serverDown(true);
        a.findViewById(R.id.tv_tite_right).performClick();
        TestSupport.waitFor(() -> "追问发表失败".equals(ShadowToast.getTextOfLatestToast()));
        serverDown(false);
        assertFalse(a.isFinishing());
        // The failed send added nothing to the question's extra_questions, so a retry cannot leave
        // a duplicate.
        assertEquals(0, backend.posts.find("question", qid).getJSONArray("extra_questions").size());
        a.findViewById(R.id.tv_tite_right).performClick();
        Intent back = next(a);
        assertEquals(AskActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra("isExtraQuestion", false));
        ExtraQuestion extra = (ExtraQuestion) back.getSerializableExtra("extraQuestion");
        assertEquals("最好在上海", extra.getText_content());
        JSONArray extras = backend.posts.find("question", qid).getJSONArray("extra_questions");
        assertEquals(1, extras.size());
        // The id in the returned ExtraQuestion matches the entry stored on the question, so
        // AskActivity shows the server's record.
        assertEquals(extra.getExtraquestionid(), extras.getJSONObject(0).getIntValue("extraquestionid"));
    }

    @Test
    public void voiceGoesToItsBaijia() {
        // The baijiaID extra (11 here) becomes the stored voice's baijiaid. The result goes to
        // DoorActivity, not the feed.
        CreateStateActivity a = composer(4, new Intent().putExtra("baijiaID", 11)).get();
        assertEquals("发表言论", text(a, R.id.tv_tite_text));
        ((EditText) a.findViewById(R.id.state_et_info)).setText("创业先找人");
        a.findViewById(R.id.tv_tite_right).performClick();
        Intent door = next(a);
        assertEquals(DoorActivity.class.getName(), door.getComponent().getClassName());
        Voice voice = (Voice) door.getSerializableExtra("voice");
        assertEquals("创业先找人", voice.getText_content());
        JSONObject stored = last();
        assertEquals("voice", stored.getString("kind"));
        assertEquals(11, stored.getIntValue("baijiaid"));
        assertEquals(voice.getVoiceid(), stored.getIntValue("id"));
    }

    @Test
    public void picturesArePickedPreviewedUploadedAndSent() throws Exception {
        // Ten 40x30 pictures in one album. The returned list is newest first, so camera.get(0) is
        // the picture in grid cell 1.
        List<String> camera = pictures("Camera", 10, 40, 30);
        int before = uploads("tweet/");
        ActivityController<CreateStateActivity> c = composer(1, null);
        CreateStateActivity a = c.get();
        a.findViewById(R.id.state_lin_icon).performClick();
        Intent pick = next(a);
        // The composer opens the picker with selectphoto = 2.
        assertEquals(2, pick.getIntExtra("selectphoto", -1));
        SelectImgGridViewActivity2 grid = Robolectric.buildActivity(SelectImgGridViewActivity2.class, pick)
                .setup().get();
        GridView gv = grid.findViewById(R.id.select_img_gridview);
        // Eleven cells are the ten pictures plus the camera tile at position 0, so picture cells
        // run from 1 to 10.
        assertEquals(11, gv.getAdapter().getCount());
        // Clicking all ten exceeds the cap of nine. The tenth click gives the toast and leaves
        // that box unchecked.
        for (int i = 1; i <= 10; i++) {
            box(gv, i).performClick();
        }
        assertEquals("最多只能选择9张图片", ShadowToast.getTextOfLatestToast());
        assertFalse(box(gv, 10).isChecked());
        assertEquals("确定9/10", text(grid, R.id.whisper_mainactivity_top_right_tv));
        // Unchecking cells 3 to 9 (seven boxes) leaves cells 1 and 2, so the preview counter drops
        // from 9 to 2.
        for (int i = 3; i <= 9; i++) {
            box(gv, i).performClick();
        }
        assertEquals("预览2/10", text(grid, R.id.tv_preview));
        // the camera tile: the photo taken joins the selection and opens in the browser
        cell(gv, 0).findViewById(R.id.imageViewviewview).performClick();
        Intent shot = shadowOf(grid).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        // The capture Intent carries the file path the picker expects the camera to write to.
        String photo = ((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        // The file is written (60x45, a size no album picture has) before the result is delivered,
        // as a real camera would do. The final check uses that width to recognise it.
        write(photo, 60, 45);
        shadowOf(grid).receiveResult(shot, Activity.RESULT_OK, null);
        Intent browse = shadowOf(grid).getNextStartedActivity();
        assertEquals(ImageBrowser.class.getName(), browse.getComponent().getClassName());
        ImageBrowser browser = Robolectric.buildActivity(ImageBrowser.class, browse).setup().get();
        // The browser counts three chosen: cells 1 and 2 plus the new photo.
        assertEquals("发送3/10", text(browser, R.id.whisper_mainactivity_top_right_tv));
        ((ViewPager) browser.findViewById(R.id.viewpager)).setCurrentItem(1);
        assertEquals("2/10", text(browser, R.id.whisper_mainactivity_top_left_filename));
        browser.findViewById(R.id.cb_file_size).performClick();
        assertTrue(text(browser, R.id.cb_file_size).startsWith("原图("));
        // Unchecking page 1 drops camera.get(1), leaving [camera.get(0), photo] as the list sent
        // back to the composer.
        browser.findViewById(R.id.check).performClick();
        browser.findViewById(R.id.top_layout_right_view).performClick();
        Intent chosen = next(browser);
        assertEquals(CreateStateActivity.class.getName(), chosen.getComponent().getClassName());
        assertEquals(List.of(camera.get(0), photo), chosen.getStringArrayListExtra("choosedList"));
        // back in the composer: each picture is uploaded once; deleting one drops it
        c.newIntent(chosen);
        GridView pics = a.findViewById(R.id.gv_create_state_pic);
        // Each of the two pictures is uploaded once under the "tweet/" prefix, and the backend's
        // uploadTokens must have drained before any deletion.
        TestSupport.waitFor(() -> uploads("tweet/") == before + 2 && backend.uploadTokens.isEmpty());
        // Deleting cell 0 removes camera.get(0) and leaves only the photo.
        cell(pics, 0).findViewById(R.id.btn_ask_delete).performClick();
        assertEquals(1, pics.getAdapter().getCount());
        ((EditText) a.findViewById(R.id.state_et_info)).setText("新照片");
        a.findViewById(R.id.tv_tite_right).performClick();
        TestSupport.waitFor(() -> toFeed.size() == 1);
        assertEquals(1, ((Tweet) toFeed.get(0).obj).getImages().size());
        JSONArray images = last().getJSONArray("images");
        assertEquals(1, images.size());
        String url = images.getJSONObject(0).getString("url");
        // The key into backend.files is whatever follows "/files/" in the URL (7 characters
        // skipped).
        byte[] served = backend.files.get(url.substring(url.indexOf("/files/") + 7));
        // Width 60 shows the surviving picture is the taken photo at its written size, not a 40x30
        // album picture.
        assertEquals(60, android.graphics.BitmapFactory.decodeByteArray(served, 0, served.length).getWidth());
    }

    @Test
    public void picturesPickedASecondTimeAreUploadedToo() throws Exception {
        pictures("Camera", 4, 40, 30);
        int before = uploads("tweet/");
        ActivityController<CreateStateActivity> c = composer(1, null);
        // Two separate picks of two pictures each. Each pick's pictures are uploaded when it
        // arrives, so the count goes from before+2 to before+4.
        c.newIntent(pick(c.get(), 1, 2));
        TestSupport.waitFor(() -> uploads("tweet/") == before + 2);
        c.newIntent(pick(c.get(), 3, 4));
        TestSupport.waitFor(() -> uploads("tweet/") == before + 4 && backend.uploadTokens.isEmpty());
        ((EditText) c.get().findViewById(R.id.state_et_info)).setText("再选一次");
        c.get().findViewById(R.id.tv_tite_right).performClick();
        TestSupport.waitFor(() -> toFeed.size() == 1);
        JSONArray images = last().getJSONArray("images");
        // Two images are sent, not four, and each sent URL must point at a file the backend
        // actually received.
        assertEquals(2, images.size());
        for (Object image : images) {
            String url = ((JSONObject) image).getString("url");
            assertTrue(backend.files.containsKey(url.substring(url.indexOf("/files/") + 7)));
        }
    }

    @Test
    public void followUpPicturesAreUploadedOnceAndOnlyTheLastPickIsSent() throws Exception {
        List<String> camera = pictures("Camera", 3, 40, 30);
        int qid = question(me);
        int before = uploads("question/");
        // The follow-up screen is opened with the two newest pictures already chosen.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), AskTooActivity.class).putExtra("question_id", qid)
                .putStringArrayListExtra("choosedList", new ArrayList<>(camera.subList(0, 2)));
        ActivityController<AskTooActivity> c = Robolectric.buildActivity(AskTooActivity.class, i).setup();
        GridView pics = c.get().findViewById(R.id.gv_ask_show_pic);
        TestSupport.waitFor(() -> uploads("question/") == before + 2);
        // the cells are bound again (a refresh, a layout) and show their pictures: nothing is uploaded twice
        for (int n = 0; n < 2; n++) {
            ((ImageView) cell(pics, n).findViewById(R.id.iv_item_ask)).setImageDrawable(null);
        }
        ((BaseAdapter) pics.getAdapter()).notifyDataSetChanged();
        // The wait ensures both cells have been bound and drawn again before moving on.
        TestSupport.waitFor(() -> shown(pics, 0) && shown(pics, 1));
        // a new pick replaces the pictures; only it is sent
        c.newIntent(new Intent().putStringArrayListExtra("choosedList", new ArrayList<>(camera.subList(2, 3))));
        // ">=" lets the wait end even if extra uploads happen; the exact count asserted further
        // down then catches them.
        TestSupport.waitFor(() -> uploads("question/") >= before + 3);
        // All earlier requests must have finished before the send, so that they have been answered
        // when the result is checked.
        answered();
        ((EditText) c.get().findViewById(R.id.et_ask_too_edit)).setText("补充");
        c.get().findViewById(R.id.tv_tite_right).performClick();
        // Waits for the screen the follow-up send opens, which means the send has completed.
        next(c.get());
        assertEquals(before + 3, uploads("question/"));
        JSONObject extra = backend.posts.find("question", qid).getJSONArray("extra_questions").getJSONObject(0);
        // Only the last pick's single picture is attached to the stored follow-up.
        assertEquals(1, extra.getJSONArray("images").size());
    }

    @Test
    public void aPictureThatFailsToUploadIsToldAndNotSent() throws Exception {
        pictures("Camera", 2, 40, 30);
        ActivityController<CreateStateActivity> c = composer(1, null);
        // The pick is made while the server is up; only the upload after delivery happens with it
        // down, so the upload-token request is what fails.
        Intent chosen = pick(c.get(), 1);
        serverDown(true);
        c.newIntent(chosen);
        TestSupport.waitFor(() -> "图片上传失败".equals(ShadowToast.getTextOfLatestToast()));
        serverDown(false);
        // After the failure the progress dialog is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // the token comes but the picture's own upload fails
        java.lang.reflect.Field uploader = BaseHomeActivity.class.getDeclaredField("qiNiuUploadManager");
        uploader.setAccessible(true);
        uploader.set(c.get(), new UploadManager(null) {
            @Override
            public void put(byte[] data, String key, String token, UpCompletionHandler done, UploadOptions options) {
                // The failure is posted to the main looper rather than reported inside put, so it
                // arrives after put returns, as an asynchronous upload would.
                new Handler(Looper.getMainLooper()).post(
                        () -> done.complete(key, new ResponseInfo(ResponseInfo.NETWORK_ERROR, "down"), null));
            }
        });
        // Clears the first failure's toast so the wait below can only be satisfied by the new
        // failure.
        ShadowToast.reset();
        c.newIntent(pick(c.get(), 2));
        TestSupport.waitFor(() -> "图片上传失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ((EditText) c.get().findViewById(R.id.state_et_info)).setText("没传上");
        c.get().findViewById(R.id.tv_tite_right).performClick();
        TestSupport.waitFor(() -> toFeed.size() == 1);
        // Neither failed picture is attached: the post goes out with an empty images array.
        assertEquals(0, last().getJSONArray("images").size());
    }

    @Test
    public void anAlbumShowsOnlyItsOwnPictures() throws Exception {
        pictures("Camera", 3, 40, 30);
        // Screenshots are inserted after Camera, so they carry later DATE_TAKEN values and count
        // as newer.
        List<String> shots = pictures("Screenshots", 2, 40, 30);
        CreateStateActivity a = composer(1, null).get();
        a.findViewById(R.id.state_lin_icon).performClick();
        SelectImgGridViewActivity2 grid = Robolectric.buildActivity(SelectImgGridViewActivity2.class, next(a))
                .setup().get();
        // Four cells, the camera tile plus three pictures, so the first grid does not show all
        // five pictures together.
        assertEquals(4, ((GridView) grid.findViewById(R.id.select_img_gridview)).getAdapter().getCount());
        grid.findViewById(R.id.tv_checkAll).performClick();
        Intent albumsIntent = next(grid);
        assertEquals(SelectImgActivity.class.getName(), albumsIntent.getComponent().getClassName());
        SelectImgActivity albums = Robolectric.buildActivity(SelectImgActivity.class, albumsIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = albums.findViewById(R.id.select_img_fragment_listview);
        // The album list is newest first: Screenshots ahead of Camera, each shown with its picture
        // count.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Screenshots | 2 |", TestSupport.visibleText(list.getChildAt(0)));
        assertEquals("Camera | 3 |", TestSupport.visibleText(list.getChildAt(1)));
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent open = next(albums);
        assertEquals(shots.size(), open.getStringArrayListExtra("img_list").size());
        SelectImgGridViewActivity2 album = Robolectric.buildActivity(SelectImgGridViewActivity2.class, open)
                .setup().get();
        GridView gv = album.findViewById(R.id.select_img_gridview);
        // The opened album shows the camera tile plus its two screenshots.
        assertEquals(3, gv.getAdapter().getCount());
        // Cell 2 is the older screenshot, shots.get(1), because cell 1 holds the newest.
        box(gv, 2).performClick();
        album.findViewById(R.id.top_layout_right_view).performClick();
        Intent chosen = next(album);
        assertEquals(CreateStateActivity.class.getName(), chosen.getComponent().getClassName());
        assertEquals(List.of(shots.get(1)), chosen.getStringArrayListExtra("choosedList"));
        // a grid opened without pictures still opens the preview
        SelectImgGridViewActivity2 empty = Robolectric.buildActivity(SelectImgGridViewActivity2.class).setup().get();
        empty.findViewById(R.id.tv_preview).performClick();
        assertEquals(ImageBrowser.class.getName(), next(empty).getComponent().getClassName());
    }

    @Test
    public void tagsAreSearchedSavedCappedAndRemoved() throws Exception {
        JSONObject other = TestSupport.newUser(backend, "13755009902", "钱七");
        JSONObject tweet = new JSONObject();
        tweet.put("text_content", "周末");
        tweet.put("tags", JSONArray.parseArray("[\"摄影\", \"旅行\"]"));
        // Another user's tweet puts its tags on the backend, giving the tag search something to
        // match.
        backend.call("/v1/circle/publishTweet", tweet, other);
        ActivityController<CreateStateActivity> c = composer(1, null);
        CreateStateActivity a = c.get();
        a.findViewById(R.id.state_lin_tag).performClick();
        SearchTagActivity search = Robolectric.buildActivity(SearchTagActivity.class, next(a)).setup().get();
        GridView found = search.findViewById(R.id.tag_search_list);
        ((EditText) search.findViewById(R.id.ed_input_tag)).setText("摄");
        // "摄" matches only one of the two stored tags, so the result grid has one entry.
        TestSupport.waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("摄影 |", TestSupport.visibleText(found.getChildAt(0)));
        found.getChildAt(0).performClick();
        c.newIntent(next(search));
        // Picking the same tag a second time is refused with the duplicate toast.
        found.getChildAt(0).performClick();
        c.newIntent(next(search));
        assertEquals("亲，您已添加过此标签", ShadowToast.getTextOfLatestToast());
        // Typed tags are added through the search screen's right button. With one tag already
        // chosen, the first two are accepted and the third goes over the cap of three.
        for (String name : new String[] {"跑步", "游泳", "爬山"}) {
            ((EditText) search.findViewById(R.id.ed_input_tag)).setText(name);
            search.findViewById(R.id.tv_tite_right).performClick();
            c.newIntent(next(search));
        }
        assertEquals("亲，标签最多添加3个", ShadowToast.getTextOfLatestToast());
        GridView chosen = a.findViewById(R.id.creata_state_tag);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("摄影 | 跑步 | 游泳 |", TestSupport.visibleText(chosen));
        // Clicking a chosen tag removes it; child 1 is the second tag, so the middle one
        // disappears.
        chosen.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("摄影 | 游泳 |", TestSupport.visibleText(chosen));
        // saved tags come back as the recent ones
        SearchTagActivity again = Robolectric.buildActivity(SearchTagActivity.class).setup().get();
        // The recent list holds the three typed tags in typed order, including the one the
        // composer refused, and not the tag picked from the search results.
        assertEquals("跑步 | 游泳 | 爬山 |", TestSupport.visibleText(again.findViewById(R.id.tag_recently_list)));
        ((EditText) a.findViewById(R.id.state_et_info)).setText("周末去游泳");
        a.findViewById(R.id.tv_tite_right).performClick();
        TestSupport.waitFor(() -> toFeed.size() == 1);
        // Only the tags still chosen at send time are stored, in their order.
        assertEquals(List.of("摄影", "游泳"), last().getJSONArray("tags"));
    }

    @Test
    public void aMentionAddsTheNameAndTellsThePerson() throws Exception {
        JSONObject lei = TestSupport.newUser(backend, "13755009903", "李雷");
        ActivityController<CreateStateActivity> c = composer(1, null);
        // atperson = 2 makes the pick go back to the composer.
        Intent at = new Intent(RuntimeEnvironment.getApplication(), AtActivity.class).putExtra("atperson", 2);
        AtActivity search = Robolectric.buildActivity(AtActivity.class, at).setup().get();
        ((EditText) search.findViewById(R.id.et_search_person)).setText("李雷");
        ListView people = search.findViewById(R.id.lv_search_person);
        // The list adapter is a HeaderViewListAdapter, so the count is read from the wrapped
        // adapter. Position 0 is the header, and the first person is child 1.
        TestSupport.waitFor(() -> people.getAdapter() != null
                && ((HeaderViewListAdapter) people.getAdapter()).getWrappedAdapter().getCount() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("李雷", ((TextView) people.getChildAt(1).findViewById(R.id.tv_search_name)).getText());
        people.performItemClick(people.getChildAt(1), 1, 0);
        Intent picked = next(search);
        assertEquals(CreateStateActivity.class.getName(), picked.getComponent().getClassName());
        assertEquals(lei.getIntValue("userid"), ((Owner) picked.getSerializableExtra("owner")).getUserid());
        EditText text = c.get().findViewById(R.id.state_et_info);
        // The name is added after the existing text; the trailing space here is kept, and "@name "
        // follows it.
        text.setText("周末约跑 ");
        c.newIntent(picked);
        assertEquals("周末约跑 @李雷 ", text.getText().toString());
        c.get().findViewById(R.id.tv_tite_right).performClick();
        TestSupport.waitFor(() -> toFeed.size() == 1);
        // The mentioned user's id is stored in atusers, and that user gets a message of their own.
        assertEquals(List.of(lei.getInteger("userid")), last().getJSONArray("atusers"));
        List<JSONObject> told = backend.posts.messages.get(lei.getInteger("userid"));
        assertEquals("提到了你", told.get(told.size() - 1).getString("prompt"));
        // opened without a target, a pick goes to the question screen
        AtActivity plain = Robolectric.buildActivity(AtActivity.class).setup().get();
        ((EditText) plain.findViewById(R.id.et_search_person)).setText("李雷");
        ListView found = plain.findViewById(R.id.lv_search_person);
        TestSupport.waitFor(() -> found.getAdapter() != null
                && ((HeaderViewListAdapter) found.getAdapter()).getWrappedAdapter().getCount() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        found.performItemClick(found.getChildAt(1), 1, 0);
        assertEquals(AskTooActivity.class.getName(), next(plain).getComponent().getClassName());
    }

    // ---- helpers ----

    /** A question of the user, made through the stand-in's endpoint; its id. */
    private static int question(JSONObject owner) throws Exception {
        JSONObject q = new JSONObject();
        q.put("title", "找合伙人");
        q.put("text_content", "做设计的");
        // The new question's id is read from the "data" object of the response.
        return backend.call("/v1/circle/publishQuestion", q, owner).getJSONObject("data").getIntValue("questionid");
    }

    /** Points the app at a port where nothing answers (true) or back at the stand-in. */
    private static void serverDown(boolean down) {
        // The failure tests call this with false right after their failing send, so later requests
        // in the same test reach the backend again.
        System.setProperty("menke.server", down ? "http://127.0.0.1:9" : backend.base());
    }

    private static Intent next(Activity a) {
        // Idling first runs any posted clicks. The wait covers starts that follow an asynchronous
        // answer, and getNextStartedActivity removes the Intent, so the next call returns the one
        // after it.
        shadowOf(Looper.getMainLooper()).idle();
        TestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /** Picks the grid cells (1 = the newest picture) through the picker; the Intent it sends back. */
    private static Intent pick(CreateStateActivity a, int... cells) {
        // Opens the picker from the composer's picture button; cell numbers count from 1 because
        // cell 0 is the camera tile.
        a.findViewById(R.id.state_lin_icon).performClick();
        SelectImgGridViewActivity2 grid = Robolectric.buildActivity(SelectImgGridViewActivity2.class, next(a))
                .setup().get();
        for (int cell : cells) {
            box(grid.findViewById(R.id.select_img_gridview), cell).performClick();
        }
        grid.findViewById(R.id.top_layout_right_view).performClick();
        return next(grid);
    }

    /** Waits until the requests the app has sent so far are answered (they are sent one after another). */
    private static void answered() {
        // A one-element array gives the anonymous handler a flag it can set from inside.
        boolean[] done = {false};
        MyHttpClient.getInstance().getAsyncHttpClient(RuntimeEnvironment.getApplication(),
                "https://api.example/v1/circle/tagAutoComplete", null, new MyAsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String jsonString) {
                        done[0] = true;
                    }

                    @Override
                    public void onFailure(String faileInfo) {
                        done[0] = true;
                    }
                });
        TestSupport.waitFor(() -> done[0]);
    }

    private static boolean shown(GridView gv, int position) {
        // A non-null drawable means the cell's picture has been loaded and bound.
        return ((ImageView) cell(gv, position).findViewById(R.id.iv_item_ask)).getDrawable() != null;
    }

    private static View cell(GridView gv, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        // getChildAt indexes only the children currently laid out, so the first visible position
        // is subtracted. With the first visible position at 0, position 3 is child 3.
        return gv.getChildAt(position - gv.getFirstVisiblePosition());
    }

    private static CheckBox box(GridView gv, int position) {
        // The checkbox of a picker cell; position 0 is the camera tile, so pictures start at 1.
        return cell(gv, position).findViewById(R.id.checkedyes);
    }

    private static int uploads(String kind) {
        int n = 0;
        // Uploaded files are keyed by a prefix naming the kind of post, for example "tweet/" or
        // "question/". The count includes every test's uploads, hence the "before" snapshots.
        for (String key : backend.files.keySet()) {
            n += key.startsWith(kind) ? 1 : 0;
        }
        return n;
    }

    /** Pictures of one album (bucket) in the media store, newest first, as the camera roll holds them. */
    private static List<String> pictures(String bucket, int n, int width, int height) throws Exception {
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // File names are bucket name plus index, so another call with the same bucket
            // overwrites the same files.
            String path = new File(RuntimeEnvironment.getApplication().getCacheDir(), bucket + i + ".jpg").getPath();
            write(path, width, height);
            ContentValues v = new ContentValues();
            v.put(MediaStore.Images.Media.DATA, path);
            // The bucket id is derived from the name, so rows with the same bucket name fall into
            // one album.
            v.put(MediaStore.Images.Media.BUCKET_ID, bucket.hashCode());
            v.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, bucket);
            // The counter only grows, so each inserted row is newer than every earlier one, across
            // calls and across tests.
            v.put(MediaStore.Images.Media.DATE_TAKEN, ++taken);
            RuntimeEnvironment.getApplication().getContentResolver()
                    .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
            // Prepending keeps the list newest first: with n = 3 it ends as [Camera2, Camera1,
            // Camera0].
            paths.add(0, path);
        }
        return paths;
    }

    /**
     * Shared by every pictures call for the whole run; only its order matters to the picker.
     */
    private static long taken = 1000;

    private static void write(String path, int width, int height) throws Exception {
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Fills the bitmap with a color from the path's hash. OR-ing with 0xff000000 forces full
        // alpha, so the stored JPEG is an opaque picture that differs from file to file.
        bmp.eraseColor(0xff000000 | path.hashCode());
        // The camera's output path may point into a folder that does not exist yet.
        new File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** The device's media store of pictures (MediaStore.Images) as the picker queries it, in SQLite. */
    public static class MediaProvider extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database, so its table exists only for this provider
            // instance.
            db = SQLiteDatabase.create(null);
            // The column names are the ones MediaStore.Images.Media uses, so the picker's
            // projections, selections and the inserts in pictures all work unchanged.
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, bucket_id INTEGER,"
                    + " bucket_display_name TEXT, datetaken INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The URI is ignored: every query reads the one images table, with the caller's
            // projection, selection and sort order.
            return db.query("images", projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Returns the caller's URI with the new row id appended, as a real provider's insert
            // does.
            return android.content.ContentUris.withAppendedId(uri, db.insert("images", null, values));
        }

        /**
         * Only query and insert are backed by the table; the remaining operations change nothing
         * and report no rows.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private ActivityController<CreateStateActivity> composer(int state, Intent extras) {
        // When given, the caller's Intent is reused and changed in place: the class and "state"
        // are set on it, keeping extras such as question_id.
        Intent i = extras == null ? new Intent() : extras;
        i.setClass(RuntimeEnvironment.getApplication(), CreateStateActivity.class);
        i.putExtra("state", state);
        // setup() takes the activity through create, start and resume, so its views are ready for
        // clicks.
        return Robolectric.buildActivity(CreateStateActivity.class, i).setup();
    }

    private static String text(Activity a, int id) {
        // Reads a TextView's current text by id, for title and counter checks.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static JSONObject last() {
        // The newest post from any user. Tests call it only right after their own send has been
        // seen, when that post is the last one.
        return backend.posts.all.get(backend.posts.all.size() - 1);
    }
}
