/*
 * Feeds a RecyclerView with Quran text in one of two layouts chosen by
 * AppSettings.CurrentTextType: one aya per row from dbList, with an optional translation line from
 * the parallel dbListTrans, or one mushaf page per row stitched together from QuranData's page and
 * sura tables. Each bind re-reads theme colors, font size, script type, translation preference and
 * selection, so notifyDataSetChanged is enough to restyle every row. Lists, context, selection and
 * currentAdapter are static so the static ViewHolder can reach them: a tap stores the row's aya as
 * the selection, and a long press offers to bookmark it. An adapter must exist before rows handle
 * input.
 */
package com.belbebex.Quran;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Row positions mean aya indices in mode 0 and zero-based page indices in mode 1; ayaOfRow and
 * rowOfAya translate between the two.
 */
public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {

    /**
     * Aya records indexed by global aya position, that is row i in mode 0 and the range a page
     * covers in mode 1; static so the ViewHolder's long-press handler can read it, and each new
     * adapter replaces it for every holder.
     */
    public static List<DatabaseModel> dbList;
    /**
     * Translation records read at the same index as dbList; they are only shown in one-aya mode.
     */
    public static List<DatabaseModel> dbListTrans;
    /**
     * Static so the static ViewHolder can build dialogs and reach AppSettings; set by the latest
     * constructor.
     */
    static Context context;
    /**
     * The most recently constructed adapter; ViewHolder taps go through it for position mapping
     * and refreshing.
     */
    static RecyclerAdapter currentAdapter;
    /**
     * Last selected aya index, written both by taps and by each bind from
     * AppSettings.selectedAyaNumber.
     */
    static int selectedAyaNum = 0;
    /**
     * Typefaces are loaded once per adapter from assets, so binds reuse them instead of reading
     * font files for every row.
     */
    Typeface tf;
    Typeface tf1;
    Typeface tf2;
    Typeface tf3;
    Typeface tf_AppleSDGothicNeo_Medium;
    Typeface tf_ScheherazadeRegOT;
    Typeface tf_DevanagariSangamMN;
    Typeface tf_kalpurush;
    Typeface tf_Jameel_Noori_Nastaleeq_Regular;
    Typeface tf_wts11;
    /**
     * Preference value such as "trans_en" or "trans_off", refreshed at the start of every bind.
     */
    String Translation;
    SharedPreferences SP;

    /**
     * Supplies PageList, SuraList and the page-to-aya tables used to map rows in page mode.
     */
    QuranData ObjQuranData;

    /**
     * Four Arabic-script strings that may open the first aya of a sura; they are tried in
     * declaration order, and only the first one found gets line breaks added.
     */
    String tt2 = "\u0628\u0650\u0633\u0652\u0645\u0650 \u0671\u0644\u0644\u0651\u064e\u0647\u0650 \u0671\u0644\u0631\u0651\u064e\u062d\u0652\u0645\u064e\u0670\u0646\u0650 \u0671\u0644\u0631\u0651\u064e\u062d\u0650\u064a\u0645\u0650";
    String tt_indo = "\u0628\u0650\u0633\u0652\u0645\u0650 \u0627\u0644\u0644\u0651\u064e\u0647\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0652\u0645\u064e\u0670\u0646\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0650\u064a\u0645\u0650";
    String ttAdvance = "\u0628\u0651\u0650\u0633\u0652\u0645\u0650 \u0671\u0644\u0644\u0651\u064e\u0647\u0650 \u0671\u0644\u0631\u0651\u064e\u062d\u0652\u0645\u064e\u0670\u0646\u0650 \u0671\u0644\u0631\u0651\u064e\u062d\u0650\u064a\u0645\u0650";
    String ttAdvance2 = "\u0628\u0651\u0650\u0633\u0652\u0645\u0650 \u0627\u0644\u0644\u0651\u064e\u0647\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0652\u0645\u064e\u0670\u0646\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0650\u064a\u0645\u0650";

    /**
     * Keeps references to the two lists, not copies, in the static fields, reads the translation
     * preference and registers this instance as currentAdapter, which the ViewHolder handlers
     * depend on.
     */
    RecyclerAdapter(Context context, List<DatabaseModel> dbList, List<DatabaseModel> dbListTrans) {
        RecyclerAdapter.dbList = new ArrayList<>();
        RecyclerAdapter.dbListTrans = new ArrayList<>();
        this.dbListTrans = dbListTrans;
        this.context = context;
        this.dbList = dbList;
        ObjQuranData = new QuranData(context);
        SP = PreferenceManager.getDefaultSharedPreferences(context);
        Translation = SP.getString("selectedTrans", AppSettings.getDefaultTranslation());
        currentAdapter = this;
        tf = Typeface.createFromAsset(context.getAssets(), "_PDMS_IslamicFont_Android_shipped.ttf");
        tf1 = Typeface.createFromAsset(context.getAssets(), "ScheherazadeRegOT.ttf");
        tf2 = Typeface.createFromAsset(context.getAssets(), "PDMS_Saleem_QuranFont-signed.ttf");
        tf3 = Typeface.createFromAsset(context.getAssets(), "_PDMS_IslamicFont_Android_shipped.ttf");
        tf_AppleSDGothicNeo_Medium = Typeface.createFromAsset(context.getAssets(), "AppleSDGothicNeo-Medium.ttf");
        tf_ScheherazadeRegOT = Typeface.createFromAsset(context.getAssets(), "ScheherazadeRegOT.ttf");
        tf_DevanagariSangamMN = Typeface.createFromAsset(context.getAssets(), "DevanagariSangamMN.ttf");
        tf_kalpurush = Typeface.createFromAsset(context.getAssets(), "kalpurush.ttf");
        tf_Jameel_Noori_Nastaleeq_Regular = Typeface.createFromAsset(context.getAssets(), "Jameel Noori Nastaleeq Regular.ttf");
        tf_wts11 = Typeface.createFromAsset(context.getAssets(), "wts11.ttf");
    }

    /**
     * The first aya a row shows: the row itself with one aya per row, else its page's first aya.
     * NO_POSITION (-1) stays -1 in both modes.
     */
    int ayaOfRow(int row) {
        // Example: if pageGlobalAyaValue[3] holds 27, row 3 selects aya index 26; in one-aya mode
        // row 3 is simply aya 3.
        return AppSettings.getInstance(context).CurrentTextType == 1 && row >= 0 ? ObjQuranData.pageGlobalAyaValue[row] - 1 : row;
    }

    /** The row that shows an aya: the aya itself with one aya per row, else its page. */
    int rowOfAya(int aya) {
        return AppSettings.getInstance(context).CurrentTextType == 1 ? ObjQuranData.GetPageFromGlobalAya(aya) : aya;
    }

    /**
     * Called at the start of every bind, so a translation changed in preferences shows on the next
     * rebind without rebuilding the adapter.
     */
    public void updatedTranslation() {
        Translation = SP.getString("selectedTrans", AppSettings.getDefaultTranslation());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, final int i) {
        // Snapshot of the current selection; onBindViewHolder re-reads it before highlighting, so
        // binds do not rely on this value alone.
        selectedAyaNum = AppSettings.getInstance(context).selectedAyaNumber;
        LayoutInflater mInflater = LayoutInflater.from(viewGroup.getContext());
        View view = mInflater.inflate(R.layout.item_row, null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {

        // Colors are reset on every bind because recycled rows may still carry the accent color
        // from an earlier highlight; the highlight check further down must run after these calls.
        viewHolder.mCardView.setCardBackgroundColor(Color.parseColor(AppSettings.getInstance(context).CurrentThemeSecondaryBackgorundColor));
        viewHolder.AyaText.setTextColor(Color.parseColor(AppSettings.getInstance(context).CurrentThemeMainTextColor));
        viewHolder.Trans.setTextColor(Color.parseColor(AppSettings.getInstance(context).CurrentThemeMainTextColor));
        viewHolder.pgNumberTop.setTextColor(Color.parseColor(AppSettings.getInstance(context).CurrentThemeSecondaryTextColor));
        viewHolder.pgNumberBottom.setTextColor(Color.parseColor(AppSettings.getInstance(context).CurrentThemeSecondaryTextColor));
        viewHolder.mCardView.setCardBackgroundColor(Color.parseColor(AppSettings.getInstance(context).CurrentThemeSecondaryBackgorundColor));
        updatedTranslation();
        // With translations off only the aya text shows; any other value keeps the line visible
        // and picks font and size per translation key.
        if (Translation.equals("trans_off")) {
            viewHolder.Trans.setVisibility(View.GONE);
        } else {
            viewHolder.Trans.setVisibility(View.VISIBLE);
            viewHolder.AyaText.setTextSize(AppSettings.getInstance(context).CurrentFontSize - 9);
            // Worked example: with CurrentFontSize 30 the base is 23, giving size 15 for
            // transliteration_en, trans_en, trans_es and trans_ru, 25 for trans_ar, and 18 for
            // trans_hi, trans_bn, trans_ur and trans_zh.
            int basicFontSize = AppSettings.getInstance(context).CurrentFontSize - 7;
            viewHolder.Trans.setTextDirection(View.TEXT_DIRECTION_ANY_RTL);
            if (Translation.equals("transliteration_en")) {
                viewHolder.Trans.setTextSize(basicFontSize - 8);
                viewHolder.Trans.setTypeface(tf_AppleSDGothicNeo_Medium);
                // Html.fromHtml with a flags argument exists from API 24 (N); older devices use
                // the single-argument form. Concatenating with + turns the parsed result into
                // plain text with the tags stripped, followed by the aya number in parentheses,
                // e.g. "… (255)".
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    viewHolder.Trans.setText(Html.fromHtml(dbListTrans.get(i).getText(), Html.FROM_HTML_MODE_LEGACY) + " (" + dbList.get(i).getAya() + ")");
                } else {
                    viewHolder.Trans.setText(Html.fromHtml(dbListTrans.get(i).getText()) + " (" + dbList.get(i).getAya() + ")");
                }
            } else if (Translation.equals("trans_en")) {
                viewHolder.Trans.setTextSize(basicFontSize - 8);
                viewHolder.Trans.setTypeface(tf_AppleSDGothicNeo_Medium);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    viewHolder.Trans.setText(Html.fromHtml(dbListTrans.get(i).getText(), Html.FROM_HTML_MODE_LEGACY) + " (" + dbList.get(i).getAya() + ")");
                } else {
                    viewHolder.Trans.setText(Html.fromHtml(dbListTrans.get(i).getText()) + " (" + dbList.get(i).getAya() + ")");
                }

            } else if (Translation.equals("trans_ar")) {
                viewHolder.Trans.setTextSize(basicFontSize + 2);
                viewHolder.Trans.setTypeface(tf_ScheherazadeRegOT);

                // Converts the aya number's ASCII digits to Arabic-Indic digits one at a time, so
                // "12" becomes "١٢", then wraps it in the ornate parentheses U+FD3F and U+FD3E
                // instead of plain ones.
                String rtl_ayaNumber = dbList.get(i).getAya();
                rtl_ayaNumber = rtl_ayaNumber.replace("1", "١");
                rtl_ayaNumber = rtl_ayaNumber.replace("2", "٢");
                rtl_ayaNumber = rtl_ayaNumber.replace("3", "٣");
                rtl_ayaNumber = rtl_ayaNumber.replace("4", "٤");
                rtl_ayaNumber = rtl_ayaNumber.replace("5", "٥");
                rtl_ayaNumber = rtl_ayaNumber.replace("6", "٦");
                rtl_ayaNumber = rtl_ayaNumber.replace("7", "٧");
                rtl_ayaNumber = rtl_ayaNumber.replace("8", "٨");
                rtl_ayaNumber = rtl_ayaNumber.replace("9", "٩");
                rtl_ayaNumber = rtl_ayaNumber.replace("0", "٠");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    viewHolder.Trans.setText(Html.fromHtml(dbListTrans.get(i).getText(), Html.FROM_HTML_MODE_LEGACY) + " \uFD3F" + rtl_ayaNumber + "\uFD3E");
                } else {
                    viewHolder.Trans.setText(Html.fromHtml(dbListTrans.get(i).getText()) + " \uFD3F" + rtl_ayaNumber + "\uFD3E");
                }
            } else if (Translation.equals("trans_es")) {
                viewHolder.Trans.setTextSize(basicFontSize - 8);
                viewHolder.Trans.setTypeface(tf_AppleSDGothicNeo_Medium);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    viewHolder.Trans.setText(Html.fromHtml(dbListTrans.get(i).getText(), Html.FROM_HTML_MODE_LEGACY) + " (" + dbList.get(i).getAya() + ")");
                } else {
                    viewHolder.Trans.setText(Html.fromHtml(dbListTrans.get(i).getText()) + " (" + dbList.get(i).getAya() + ")");
                }
            } else if (Translation.equals("trans_hi")) {
                viewHolder.Trans.setTextSize(basicFontSize - 5);
                viewHolder.Trans.setTypeface(tf_DevanagariSangamMN);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    viewHolder.Trans.setText(Html.fromHtml(dbListTrans.get(i).getText(), Html.FROM_HTML_MODE_LEGACY) + " (" + dbList.get(i).getAya() + ")");
                } else {
                    viewHolder.Trans.setText(Html.fromHtml(dbListTrans.get(i).getText()) + " (" + dbList.get(i).getAya() + ")");
                }
            } else if (Translation.equals("trans_ru")) {
                viewHolder.Trans.setTextSize(basicFontSize - 8);
                viewHolder.Trans.setTypeface(tf_AppleSDGothicNeo_Medium);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    viewHolder.Trans.setText(Html.fromHtml(dbListTrans.get(i).getText(), Html.FROM_HTML_MODE_LEGACY) + " (" + dbList.get(i).getAya() + ")");
                } else {
                    viewHolder.Trans.setText(Html.fromHtml(dbListTrans.get(i).getText()) + " (" + dbList.get(i).getAya() + ")");
                }
            } else if (Translation.equals("trans_bn")) {
                viewHolder.Trans.setTextSize(basicFontSize - 5);
                viewHolder.Trans.setTypeface(tf_kalpurush);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    viewHolder.Trans.setText(Html.fromHtml(dbListTrans.get(i).getText(), Html.FROM_HTML_MODE_LEGACY) + " (" + dbList.get(i).getAya() + ")");
                } else {
                    viewHolder.Trans.setText(Html.fromHtml(dbListTrans.get(i).getText()) + " (" + dbList.get(i).getAya() + ")");
                }
            } else if (Translation.equals("trans_ur")) {
                viewHolder.Trans.setTextSize(basicFontSize - 5);
                viewHolder.Trans.setTypeface(tf_Jameel_Noori_Nastaleeq_Regular);

                // Same conversion with Extended Arabic-Indic digits, so "12" becomes "۱۲".
                String rtl_ayaNumber = dbList.get(i).getAya();
                rtl_ayaNumber = rtl_ayaNumber.replace("1", "۱");
                rtl_ayaNumber = rtl_ayaNumber.replace("2", "۲");
                rtl_ayaNumber = rtl_ayaNumber.replace("3", "۳");
                rtl_ayaNumber = rtl_ayaNumber.replace("4", "۴");
                rtl_ayaNumber = rtl_ayaNumber.replace("5", "۵");
                rtl_ayaNumber = rtl_ayaNumber.replace("6", "۶");
                rtl_ayaNumber = rtl_ayaNumber.replace("7", "۷");
                rtl_ayaNumber = rtl_ayaNumber.replace("8", "۸");
                rtl_ayaNumber = rtl_ayaNumber.replace("9", "۹");
                rtl_ayaNumber = rtl_ayaNumber.replace("0", "۰");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    viewHolder.Trans.setText(Html.fromHtml(dbListTrans.get(i).getText(), Html.FROM_HTML_MODE_LEGACY) + " \uFD3F" + rtl_ayaNumber + "\uFD3E");
                } else {
                    viewHolder.Trans.setText(Html.fromHtml(dbListTrans.get(i).getText()) + " \uFD3F" + rtl_ayaNumber + "\uFD3E");
                }
            } else if (Translation.equals("trans_zh")) {
                viewHolder.Trans.setTextSize(basicFontSize - 5);
                viewHolder.Trans.setTypeface(tf_wts11);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    viewHolder.Trans.setText(Html.fromHtml(dbListTrans.get(i).getText(), Html.FROM_HTML_MODE_LEGACY) + " (" + dbList.get(i).getAya() + ")");
                } else {
                    viewHolder.Trans.setText(Html.fromHtml(dbListTrans.get(i).getText()) + " (" + dbList.get(i).getAya() + ")");
                }
            }
        }
        // Any strong right-to-left character makes the paragraph right-to-left, so aya text keeps
        // that direction even when digits or spaces come first.
        viewHolder.AyaText.setTextDirection(View.TEXT_DIRECTION_ANY_RTL);

        if (AppSettings.getInstance(context).CurrentScriptType == 1) {
            viewHolder.AyaText.setTypeface(tf2);
        } else if (AppSettings.getInstance(context).CurrentScriptType == 0) {
            viewHolder.AyaText.setTypeface(tf3);
        }

        // The assignment inside the test refreshes the static selection from settings before
        // mapping it to a row, so the accent lands on the aya's own row in one-aya mode or on the
        // row of the page holding it in page mode.
        if (i == rowOfAya(selectedAyaNum = AppSettings.getInstance(context).selectedAyaNumber)) {
            // change text color
            viewHolder.AyaText.setTextColor(context.getResources().getColor(R.color.colorAccent));
            viewHolder.Trans.setTextColor(context.getResources().getColor(R.color.colorAccent));
        }

        // 0: one aya per row, 1: one page per row
        int textType = AppSettings.getInstance(context).CurrentTextType;

        if (textType == 0) {
            viewHolder.mMainView.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            String rtl_ayaNumber = dbList.get(i).getAya();
            // Stored CRLF pairs are stripped so only the breaks added here shape the layout; the
            // aya number follows in Western digits between ornate parentheses.
            String a = dbList.get(i).getText().replaceAll("\\r\\n", "") + " \uFD3F" + rtl_ayaNumber + "\uFD3E";
            // Aya and sura are compared as strings, so this runs for aya "1" of every sura except
            // sura "1"; the first matching heading string gets " \r\n " after it, so the rest of
            // the aya starts on a new line.
            if (dbList.get(i).getAya().equals("1") && !dbList.get(i).getSura().equals("1")) {
                if (a.contains(tt2)) {
                    a = a.replace(tt2, tt2 + " \r\n ");
                } else if (a.contains(tt_indo)) {
                    a = a.replace(tt_indo, tt_indo + " \r\n ");
                } else if (a.contains(ttAdvance)) {
                    a = a.replace(ttAdvance, ttAdvance + " \r\n ");
                } else if (a.contains(ttAdvance2)) {
                    a = a.replace(ttAdvance2, ttAdvance2 + " \r\n ");
                }
            }
            viewHolder.AyaText.setText(a);
            viewHolder.AyaText.setTextSize(AppSettings.getInstance(context).CurrentFontSize);
            // Page numbers belong to page mode only.
            viewHolder.pgNumberTop.setVisibility(View.GONE);
            viewHolder.pgNumberBottom.setVisibility(View.GONE);

        } else if (textType == 1) {
            viewHolder.mMainView.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            String a = "";
            // Rows are zero-based and page labels one-based, so row 0 shows "1".
            int pgNum = i + 1;

            int startLocation;
            int endLocation;
            // The last page, row 603 of 604, has no following PageList entry to bound it, so its
            // range ends at 6236, the number of ayas, used as an exclusive end.
            if (i == 603) {
                startLocation = ObjQuranData.PageList.get(i).sura;
                int offset = ObjQuranData.PageList.get(i).aya;
                startLocation = ObjQuranData.SuraList.get(startLocation - 1).start + offset - 1;
                endLocation = 6236;
            } else {
                startLocation = ObjQuranData.PageList.get(i).sura;
                int offset = ObjQuranData.PageList.get(i).aya;
                int endSura = ObjQuranData.PageList.get(i + 1).sura;
                endLocation = ObjQuranData.PageList.get(i + 1).aya;
                // A page start given as sura and aya becomes a global index through start + aya -
                // 1; e.g. sura 2, aya 6 with SuraList[1].start of 7 gives 12. The end is the next
                // page's first aya, found the same way and excluded by the loop.
                startLocation = ObjQuranData.SuraList.get(startLocation - 1).start + offset - 1;
                endLocation = ObjQuranData.SuraList.get(endSura - 1).start + endLocation - 1;
            }
            for (int k = startLocation; k < endLocation; k++) {
                // Each aya gets its number in Arabic-Indic digits between ornate parentheses and a
                // trailing space; the whole page is trimmed when it is shown.
                String rtl_ayaNumber = dbList.get(k).getAya();
                rtl_ayaNumber = rtl_ayaNumber.replace("1", "١");
                rtl_ayaNumber = rtl_ayaNumber.replace("2", "٢");
                rtl_ayaNumber = rtl_ayaNumber.replace("3", "٣");
                rtl_ayaNumber = rtl_ayaNumber.replace("4", "٤");
                rtl_ayaNumber = rtl_ayaNumber.replace("5", "٥");
                rtl_ayaNumber = rtl_ayaNumber.replace("6", "٦");
                rtl_ayaNumber = rtl_ayaNumber.replace("7", "٧");
                rtl_ayaNumber = rtl_ayaNumber.replace("8", "٨");
                rtl_ayaNumber = rtl_ayaNumber.replace("9", "٩");
                rtl_ayaNumber = rtl_ayaNumber.replace("0", "٠");
                String b = dbList.get(k).getText().replaceAll("\\r\\n", "") + " \uFD3F" + rtl_ayaNumber + "\uFD3E";
                // Inside a page, a sura's first aya also gets blank lines before its heading
                // string, setting the new sura apart from the previous sura's text, plus a break
                // after the heading.
                if (dbList.get(k).getAya().equals("1") && !dbList.get(k).getSura().equals("1")) {
                    if (b.contains(tt2)) {
                        b = b.replace(tt2, " \r\n\r\n " + tt2 + " \r\n ");
                    } else if (b.contains(tt_indo)) {
                        b = b.replace(tt_indo, " \n" + "\r\n " + tt_indo + " \r\n ");
                    } else if (b.contains(ttAdvance)) {
                        b = b.replace(ttAdvance, " \n" + "\r\n " + ttAdvance + " \r\n ");
                    } else if (b.contains(ttAdvance2)) {
                        b = b.replace(ttAdvance2, " \n" + "\r\n " + ttAdvance2 + " \r\n ");
                    }
                }
                a = a + b + " ";
            }
            viewHolder.pgNumberTop.setVisibility(View.VISIBLE);
            viewHolder.pgNumberBottom.setVisibility(View.VISIBLE);
            // A page holds many ayas, so no single translation line fits it.
            viewHolder.Trans.setVisibility(View.GONE);

            viewHolder.pgNumberTop.setText(pgNum + "");
            viewHolder.pgNumberBottom.setText(pgNum + "");
            viewHolder.AyaText.setText(a.trim());
            viewHolder.AyaText.setTextSize(AppSettings.getInstance(context).CurrentFontSize);
        }

        // Decides the aya typeface last: script type 1 uses tf2, while 0 or any other value uses
        // tf from API 17 onward and tf1 below it.
        if (AppSettings.getInstance(context).CurrentScriptType == 1) {
            viewHolder.AyaText.setTypeface(tf2);
        } else if (AppSettings.getInstance(context).CurrentScriptType == 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                viewHolder.AyaText.setTypeface(tf);
            } else {
                viewHolder.AyaText.setTypeface(tf1);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                viewHolder.AyaText.setTypeface(tf);
            } else {
                viewHolder.AyaText.setTypeface(tf1);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Mode 0 shows every aya in dbList, mode 1 has a fixed 604 pages whatever dbList holds,
        // and any other value yields an empty list.
        int textType = AppSettings.getInstance(context).CurrentTextType;

        if (textType == 0) {
            return dbList.size();
        } else if (textType == 1) {
            // number of mushaf pages
            return 604;
        } else {
            return 0;
        }

    }

    /**
     * Holds one row's views and handles its input; being static, it reaches adapter state only
     * through the static fields.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        // init the item view's
        public LinearLayout mMainView;
        public TextView pgNumberTop;
        public TextView pgNumberBottom;
        public TextView AyaText, Trans;
        public CardView mCardView;

        public ViewHolder(View itemView) {
            super(itemView);
            mMainView = itemView.findViewById(R.id.mainView);
            pgNumberBottom = itemView.findViewById(R.id.pgNumberBottom);
            pgNumberTop = itemView.findViewById(R.id.pgNumberTop);
            AyaText = itemView.findViewById(R.id.rvemail);
            Trans = itemView.findViewById(R.id.rvTrans);
            // The whole row view receives both taps and long presses.
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);

            mCardView = itemView.findViewById(R.id.mainCard);


        }

        @Override
        public void onClick(View v){
            // getAdapterPosition returns NO_POSITION (-1) while the row is detached or awaiting
            // layout; -1 matches no row, so nothing is highlighted then. A page row selects its
            // first aya.
            selectedAyaNum = currentAdapter.ayaOfRow(getAdapterPosition());
            // Settings are reloaded before the selection is written and saved, so the save carries
            // current preference values along with the new selection.
            AppSettings.getInstance(context).LoadCurrentSettingsFromPrefrences();
            AppSettings.getInstance(context).selectedAyaNumber = selectedAyaNum;
            // Both selectedAyaNumber and CurrentAyaIndex receive the tapped row's aya.
            AppSettings.getInstance(context).CurrentAyaIndex = selectedAyaNum;
            AppSettings.getInstance(context).SaveCurrentSettingsFromPrefrences();
            // Rebinding every row clears the old highlight and applies the new one; currentAdapter
            // is the most recently constructed adapter.
            currentAdapter.notifyDataSetChanged();
        }

        @Override
        public boolean onLongClick(View v) {
            // Builds a dialog whose text field is prefilled with a title the user may edit before
            // it is saved as a bookmark.
            AlertDialog.Builder alert = new AlertDialog.Builder(context);
            alert.setTitle(context.getResources().getString(R.string.tab_add_bookmark) + " " + context.getResources().getString(R.string.tab_bookmark_list));

            QuranData ObjQuranData = new QuranData(context);
            // In page mode this is the first aya of the pressed page, so a page bookmark points at
            // its opening aya.
            final int GlobalAyaNumber = currentAdapter.ayaOfRow(getAdapterPosition());
            // The record's sura string is parsed and reduced by one to index SuraList, whose TName
            // supplies the name for the default title.
            String TranslatedSuraName = ObjQuranData.SuraList.get(Integer.parseInt(dbList.get(GlobalAyaNumber).getSura()) - 1).TName;
            String AyaText = dbList.get(GlobalAyaNumber).getAya();
            String SuraNumber = dbList.get(GlobalAyaNumber).getSura();
            final EditText input = new EditText(context);
            input.setInputType(InputType.TYPE_CLASS_TEXT);
            // Default title format is name followed by [sura:aya], e.g. "Name [2:255]".
            input.setText(TranslatedSuraName + " [" + SuraNumber + ":" + AyaText + "]");
            alert.setView(input);
            alert.setPositiveButton(context.getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    BookmarkData bd = new BookmarkData();
                    bd.BookmarkTitle = input.getText().toString();
                    // The bookmark keeps the row's aya index; Timestamp is epoch
                    // milliseconds stored as text.
                    bd.GlobalAyaNumber = GlobalAyaNumber;
                    bd.Timestamp = String.valueOf(System.currentTimeMillis());
                    // Appended to the shared list in StartupActivity, then persisted and reloaded
                    // through its save and read methods.
                    StartupActivity.BookmarkList.add(bd);
                    StartupActivity.saveBookmarkList();
                    StartupActivity.readBookmarkList();
                }
            });

            alert.setNegativeButton(context.getResources().getString(R.string.goto_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Cancelling only dismisses the dialog; nothing is stored.
                    dialog.cancel();
                }
            });

            alert.show();

            // Returning true consumes the long press, so the row's tap handler does not also run.
            return true;
        }
    }
}
