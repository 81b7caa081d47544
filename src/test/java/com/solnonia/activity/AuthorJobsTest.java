/*
 * These tests walk the author features through the real activities under Robolectric, starting
 * from the user centre. The Gallery provider is registered under the MediaStore authority, and
 * picture writes its PNG files on first use. Together they stand in for the album, so the album
 * screen can list and return two pictures. pickPictures and uploadChapter chain the chapter
 * screen, the album screen and UploadImageService: the service intent is taken from a
 * started-services queue and run by hand with buildService. ComicServer.store() supplies the
 * verification codes and the review decisions. Chapter lists are read back by reopening screens
 * through workOf and chaptersOf.
 */
package com.solnonia.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.BradaLio.R;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.AuthorInfo;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.AuthorRankingItem;
import com.PRIRINO.MSCoreLib.MSProtocolLib.MSComponent.ContentInfo;
import com.PRIRINO.service.UploadImageService;

import comicserver.ComicServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Becoming an author from the user centre, creating a work, uploading a chapter, and the author space. */
@RunWith(RobolectricTestRunner.class)
public class AuthorJobsTest {

	/** The phone's photo album, as the media store lists it. */
	public static class Gallery extends ContentProvider {
		/**
		 * There are two entries, so the album rows get ids 1 and 2, and pickPictures can click
		 * positions 0 and 1 and expect a chosen count of 2.
		 */
		static final String[] PICTURES = { "p1.png", "p2.png" };

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Selection, arguments and order are ignored, so every query returns both pictures.
			// Each row has three values, which assumes a three-column projection;
			// MatrixCursor.addRow throws IllegalArgumentException on any other length.
			MatrixCursor c = new MatrixCursor(projection);
			for (int i = 0; i < PICTURES.length; i++) {
				c.addRow(new Object[] { String.valueOf(i + 1), picture(PICTURES[i]).getPath(), "Camera" });
			}
			return c;
		}

		@Override
		public String getType(Uri uri) {
			// Every uri reports the PNG type, matching the files picture writes.
			return "image/png";
		}

		/**
		 * The album is read-only: inserts return null, and deletes and updates report zero rows.
		 */
		@Override
		public Uri insert(Uri uri, ContentValues values) {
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

	/** A small picture in the phone's camera folder. */
	static File picture(String name) {
		// Files live under DCIM in external storage and are written only when missing, so repeated
		// calls within a test reuse the same file.
		File f = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
		if (!f.exists()) {
			f.getParentFile().mkdirs();
			// A 40 by 60 solid blue bitmap is enough to give the screens a decodable image.
			Bitmap b = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
			b.eraseColor(Color.BLUE);
			try (FileOutputStream out = new FileOutputStream(f)) {
				b.compress(Bitmap.CompressFormat.PNG, 100, out);
			} catch (Exception e) {
				// A write failure becomes an AssertionError carrying the cause, so the test fails
				// at the file that could not be written.
				throw new AssertionError(e);
			}
		}
		return f;
	}

	/** Picks the album's two pictures for a chapter. */
	static void pickPictures(ActivityController<AuthorFristSelectedMoreImage> screen) throws Exception {
		AuthorFristSelectedMoreImage select = screen.get();
		// The provider must be registered before the add-image click, because the album screen's
		// media-store queries are routed to Gallery from then on.
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		select.findViewById(R.id.author_frist_select_image_addImage).performClick();
		// The select screen is paused and stopped while the album is in front, and it is restarted
		// and resumed at the end, so its lifecycle matches a real return from the album.
		screen.pause().stop();
		PicActivity album = Launch.next(select, PicActivity.class);
		GridView buckets = (GridView) album.findViewById(R.id.gridview);
		// Position 0 opens the one folder. The same grid id then lists that folder's pictures, so
		// the view is looked up again before the pictures are clicked.
		buckets.performItemClick(null, 0, 0);
		GridView pictures = (GridView) album.findViewById(R.id.gridview);
		pictures.performItemClick(null, 0, 0);
		pictures.performItemClick(null, 1, 1);
		album.findViewById(R.id.bt).performClick();
		screen.restart().start().resume();
		GridView chosen = (GridView) select.findViewById(R.id.author_frist_select_image_gridview);
		// The chosen pictures reach the grid asynchronously; two means both album pictures
		// arrived.
		Launch.waitUntil(() -> chosen.getCount() == 2);
	}

	/** Picks the album's pictures for a chapter and uploads it as the given name through the upload service. */
	static void uploadChapter(ActivityController<AuthorFristSelectedMoreImage> screen, String name) throws Exception {
		AuthorFristSelectedMoreImage select = screen.get();
		pickPictures(screen);
		((TextView) select.findViewById(R.id.author_frist_upload_zip_edittext)).setText(name);
		select.findViewById(R.id.author_frist_select_image_upload_shenhe).performClick();
		// A one-slot array lets the lambda keep what it found between polls. Each poll drains
		// every started service and keeps the last upload intent.
		Intent[] job = new Intent[1];
		Launch.waitUntil(() -> {
			for (Intent i; (i = shadowOf(select).getNextStartedService()) != null;) {
				if (UploadImageService.class.getName().equals(i.getComponent().getClassName())) {
					job[0] = i;
				}
			}
			return job[0] != null;
		});
		// startCommand is called with flags 0 and startId 1 to run the upload, and the test then
		// waits for the toast made of the chapter name plus the success suffix.
		Robolectric.buildService(UploadImageService.class, job[0]).create().startCommand(0, 1);
		Launch.waitUntil(() -> (name + "上传成功").equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aNewWorkWithAnUploadedChapterShowsInTheAuthorSpace() throws Exception {
		mglMainActivity home = Launch.toMainScreen();
		Launch.signIn("fan@comic.test");
		GridView menu = (GridView) home.findViewById(R.id.mine_grid);
		// A fresh item view is built for position 0 and its image clicked, which works only
		// because the adapter attaches the click handler inside getView.
		menu.getAdapter().getView(0, null, menu).findViewById(R.id.grid_item_img).performClick();
		AuthorFristIn steps = Launch.next(home, AuthorFristIn.class);

		// 1. the author's data, with the code sent to the mobile number
		steps.findViewById(R.id.author_frist_in_perfectinfo).performClick();
		AuthorFristData data = Launch.next(steps, AuthorFristData.class);
		((TextView) data.findViewById(R.id.author_frist_data_penname)).setText("小漫");
		((TextView) data.findViewById(R.id.author_frist_data_authorname)).setText("王小漫");
		((TextView) data.findViewById(R.id.author_frist_data_qq)).setText("123456789");
		((TextView) data.findViewById(R.id.author_frist_data_tel)).setText("13700000001");
		data.findViewById(R.id.author_frist_data_getcode).performClick();
		// The code is requested asynchronously, so the test waits until the store holds one for
		// this number and then types it.
		Launch.waitUntil(() -> ComicServer.store().code("13700000001") != null);
		((TextView) data.findViewById(R.id.author_frist_data_code)).setText(ComicServer.store().code("13700000001"));
		data.findViewById(R.id.author_frist_data_create_opus).performClick();
		// The data screen finishing is the only sign of success this test uses.
		Launch.waitUntil(data::isFinishing);

		// 2. the work, with a cover from the album
		steps.findViewById(R.id.author_frist_in_create_opus).performClick();
		CreateNewOpus opus = Launch.next(steps, CreateNewOpus.class);
		GridView types = (GridView) opus.findViewById(R.id.create_opus_type_gridview);
		// The work types load asynchronously; the first one is checked as the work's type.
		Launch.waitUntil(() -> types.getAdapter().getCount() > 0);
		((CheckBox) types.getAdapter().getView(0, null, types).findViewById(R.id.create_opus_type_check)).setChecked(true);
		((TextView) opus.findViewById(R.id.create_opus_name)).setText("小漫的日常");
		opus.findViewById(R.id.create_opus_cover).performClick();
		Intent pick = shadowOf(opus).getNextStartedActivityForResult().intent;
		// The cover picker's startActivityForResult intent is answered with RESULT_OK and the file
		// Uri of cover.png, as a gallery app would answer it.
		shadowOf(opus).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("cover.png"))));
		opus.findViewById(R.id.create_opus_submit).performClick();
		Launch.waitUntil(opus::isFinishing);
		assertEquals("作品已创建，请等待审核", ShadowToast.getTextOfLatestToast());

		// 3. the first chapter, which the upload service sends; then the author space
		Intent next = shadowOf(opus).getNextStartedActivity();
		// The chapter screen is built from the intent the work screen started, so it receives
		// whatever extras that screen set.
		ActivityController<AuthorFristSelectedMoreImage> select = Robolectric
				.buildActivity(AuthorFristSelectedMoreImage.class, next).setup();
		uploadChapter(select, "第1话");
		AuthorSpaceActivity space = Launch.next(select.get(), AuthorSpaceActivity.class);
		GridView works = (GridView) space.findViewById(R.id.authorspace_and_uploadmanager_mygridview);
		// After one new work, the grid must hold two entries; workOf likewise waits for one more
		// entry than the position it opens.
		Launch.waitUntil(() -> works.getAdapter() != null && works.getAdapter().getCount() == 2);
		((ViewGroup) works.getAdapter().getView(0, null, works)).findViewById(R.id.upload_manager_item_imageview)
				.performClick();
		AllOpusAndContUpdate work = Launch.next(space, AllOpusAndContUpdate.class);
		work.findViewById(R.id.all_cont_uopdate).performClick();
		UpdateContentActivity chapters = Launch.next(work, UpdateContentActivity.class);
		ListView list = (ListView) chapters.findViewById(R.id.update_content_listview);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("第1话", ((TextView) list.getAdapter().getView(0, null, list)
				.findViewById(R.id.update_content_item_checkbox)).getText().toString());
		assertEquals("审核中...", ((TextView) list.getAdapter().getView(0, null, list)
				.findViewById(R.id.update_content_item_hint)).getText().toString());

		// the work's data changed later
		work.findViewById(R.id.all_opus_uopdate).performClick();
		UpdateOpusActivity edit = Launch.next(work, UpdateOpusActivity.class);
		assertEquals("小漫的日常", ((TextView) edit.findViewById(R.id.create_opus_name)).getText().toString());
		((TextView) edit.findViewById(R.id.create_opus_des)).setText("每天的小事");
		GridView editTypes = (GridView) edit.findViewById(R.id.create_opus_type_gridview);
		Launch.waitUntil(() -> editTypes.getAdapter().getCount() > 0);
		edit.findViewById(R.id.create_opus_submit).performClick();
		Launch.waitUntil(edit::isFinishing);
		assertEquals("修改已提交，请等待审核", ShadowToast.getTextOfLatestToast());
		// The work is reopened from the home screen, so the description is read back from the
		// saved data and not from the edit screen's own fields.
		AllOpusAndContUpdate reopened = workOf(home, 0);
		reopened.findViewById(R.id.all_opus_uopdate).performClick();
		assertEquals("每天的小事", ((TextView) Launch.next(reopened, UpdateOpusActivity.class)
				.findViewById(R.id.create_opus_des)).getText().toString());
	}

	@Test
	public void aChapterNameWithATooLargeOrNoArabicNumberIsRefusedWithAMessage() throws Exception {
		Launch.toMainScreen();
		ActivityController<AuthorFristSelectedMoreImage> screen = Robolectric.buildActivity(
				AuthorFristSelectedMoreImage.class, new Intent().putExtra("opus_id", "1")).setup();
		AuthorFristSelectedMoreImage select = screen.get();
		pickPictures(screen);
		TextView name = (TextView) select.findViewById(R.id.author_frist_upload_zip_edittext);
		// 12345678901 is over 500 and also over the int maximum of 2147483647, yet it must still
		// produce the over-500 message.
		name.setText("第12345678901话");
		select.findViewById(R.id.author_frist_select_image_upload_shenhe).performClick();
		assertEquals("阿拉伯数字必须小于500", ShadowToast.getTextOfLatestToast());
		// full-width digits, as many input methods type them
		name.setText("第\uFF11话");
		select.findViewById(R.id.author_frist_select_image_upload_shenhe).performClick();
		assertEquals("章节命名必须包含阿拉伯数字", ShadowToast.getTextOfLatestToast());
		// The screen is destroyed at the end, since this test never hands it to another screen.
		screen.pause().stop().destroy();
	}

	@Test
	public void anAuthorOfTheRankingShowsHisWorksInGreyAfterTheLabelEvenWithoutWorks() throws Exception {
		Launch.toMainScreen();
		// With no works, the text is the three-character label alone, with nothing appended.
		assertEquals("作品：", authorPage("").toString());
		// The label takes positions 0 to 2, so position 3 is the first character of the works,
		// which must be grey.
		assertEquals(0xFF808080, colourAt(authorPage("星空少年"), 3));
	}

	/** The works line of the page of a ranking author (not known to the service) with the given works. */
	private static Spanned authorPage(String works) {
		AuthorInfo info = new AuthorInfo();
		info.setAuthor_id(99);
		info.setAuthor_name("新人");
		info.setAmous_works(works);
		// The page is opened from a ranking item, with author id 99 standing for an author the
		// service does not know.
		Intent open = new Intent().putExtra("data", new AuthorRankingItem("1", info));
		AuthorActivity page = Robolectric.buildActivity(AuthorActivity.class, open).setup().get();
		return (Spanned) ((TextView) page.findViewById(R.id.author_opus)).getText();
	}

	private static int colourAt(Spanned text, int at) {
		int colour = 0;
		// Every foreground span is scanned, and the last one in getSpans order that covers the
		// position wins. The result is 0 when none covers it, which never equals the grey
		// expected.
		for (ForegroundColorSpan span : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
			colour = text.getSpanStart(span) <= at && at < text.getSpanEnd(span) ? span.getForegroundColor() : colour;
		}
		return colour;
	}

	/** The user centre's "我画画" for an author: the author space, then the work at the position. */
	private static AllOpusAndContUpdate workOf(mglMainActivity home, int work) throws Exception {
		GridView menu = (GridView) home.findViewById(R.id.mine_grid);
		menu.getAdapter().getView(0, null, menu).findViewById(R.id.grid_item_img).performClick();
		AuthorSpaceActivity space = Launch.next(home, AuthorSpaceActivity.class);
		GridView works = (GridView) space.findViewById(R.id.authorspace_and_uploadmanager_mygridview);
		// There must be an entry beyond the requested position, the same one extra entry as in the
		// first test.
		Launch.waitUntil(() -> works.getAdapter() != null && works.getAdapter().getCount() > work + 1);
		((ViewGroup) works.getAdapter().getView(work, null, works)).findViewById(R.id.upload_manager_item_imageview)
				.performClick();
		return Launch.next(space, AllOpusAndContUpdate.class);
	}

	private static UpdateContentActivity chaptersOf(mglMainActivity home, int work) throws Exception {
		AllOpusAndContUpdate opus = workOf(home, work);
		opus.findViewById(R.id.all_cont_uopdate).performClick();
		return Launch.next(opus, UpdateContentActivity.class);
	}

	/** The row of the named chapter. */
	private static View row(UpdateContentActivity chapters, String name) {
		ListView list = (ListView) chapters.findViewById(R.id.update_content_listview);
		// Each row is built fresh by position and matched on its checkbox text; a missing chapter
		// fails with its name in the message.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (name.equals(((TextView) row.findViewById(R.id.update_content_item_checkbox)).getText().toString())) {
				return row;
			}
		}
		throw new AssertionError("no chapter " + name);
	}

	@Test
	public void aRefusedChapterShowsWhyAndIsSentAgainForReview() throws Exception {
		mglMainActivity home = Launch.toMainScreen();
		Launch.signIn("author@comic.test");
		// This author's work at position 1 is used, and its add-chapter button starts the chapter
		// screen that uploadChapter drives.
		UpdateContentActivity chapters = chaptersOf(home, 1);
		chapters.findViewById(R.id.update_content_add_zhangjie).performClick();
		uploadChapter(Robolectric.buildActivity(AuthorFristSelectedMoreImage.class,
				shadowOf(chapters).getNextStartedActivity()).setup(), "第3话");

		// the service refuses it; the author sees why, renames it and sends it again
		int id = -1;
		// Reopening the chapter list refreshes the static contentInfos. The loop keeps the id of
		// the last chapter with the name, and -1 if there is none.
		chapters = chaptersOf(home, 1);
		for (ContentInfo c : AllOpusAndContUpdate.contentInfos) {
			id = "第3话".equals(c.getName()) ? c.getId() : id;
		}
		// The store refuses the chapter with a reason; the list is reopened so the new status and
		// the reason can be shown.
		ComicServer.store().review("cont", id, false, "画面模糊");
		chapters = chaptersOf(home, 1);
		View refused = row(chapters, "第3话");
		assertEquals("未通过...", ((TextView) refused.findViewById(R.id.update_content_item_hint)).getText().toString());
		refused.findViewById(R.id.update_content_item_hintError).performClick();
		// The reason dialog appears asynchronously, so the test waits until the latest dialog
		// holds the message view.
		Launch.waitUntil(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message_big1) != null);
		assertEquals("画面模糊", ((TextView) ShadowDialog.getLatestDialog()
				.findViewById(R.id.dialog_message_big1)).getText().toString());

		refused.findViewById(R.id.update_content_item_update).performClick();
		AnewUploadActivity again = Launch.next(chapters, AnewUploadActivity.class);
		((TextView) again.findViewById(R.id.anew_upload_edittext)).setText("第3话 重画");
		again.findViewById(R.id.anew_upload_upload_shenhe).performClick();
		Intent job = null;
		// Unlike uploadChapter, the queue is drained once without waiting, so the upload intent
		// must already be queued when the click returns.
		for (Intent i; (i = shadowOf(again).getNextStartedService()) != null;) {
			job = UploadImageService.class.getName().equals(i.getComponent().getClassName()) ? i : job;
		}
		Robolectric.buildService(UploadImageService.class, job).create().startCommand(0, 1);
		Launch.waitUntil(() -> "第3话 重画修改成功".equals(ShadowToast.getTextOfLatestToast()));
		// The renamed chapter must be back under review under its new name.
		assertEquals("审核中...", ((TextView) row(chaptersOf(home, 1), "第3话 重画")
				.findViewById(R.id.update_content_item_hint)).getText().toString());
	}
}
