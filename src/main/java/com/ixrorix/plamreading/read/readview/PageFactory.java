/*
 * Splits one chapter of a book into screen pages and draws the current page onto a Canvas, with a
 * header, a footer, a battery icon and a clock. Chapter text comes either from a per-chapter file
 * mapped into memory, with offsets counted in bytes, or, when localPath is set, from a slice of
 * one whole local text file held as a String, with offsets counted in characters. openBook loads a
 * chapter, and getPagePoint runs pageDown from offset 0 to the end to fill point with every page's
 * start offset. getDrawPage turns nowPoint into a page index, and pageDown then builds mLines for
 * that page. nextPage, prePage, cancelPage and the font, spacing and percent setters move through
 * point, reopen chapters and report changes to an OnReadStateChangeListener.
 */
package com.ixrorix.plamreading.read.readview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.entity.BookChaptersEntity;
import com.ixrorix.plamreading.entity.ZDChapterListEntity;
import com.ixrorix.plamreading.publics.MessageEvent;
import com.ixrorix.plamreading.publics.StaticKey;
import com.ixrorix.plamreading.read.manager.SettingManager;
import com.ixrorix.plamreading.read.utils.FileUtils;
import com.ixrorix.plamreading.read.utils.ScreenUtils;
import com.ixrorix.plamreading.utils.DpiUtils;
import com.ixrorix.plamreading.utils.LogUtil;
import com.ixrorix.plamreading.utils.SharedPreferencesUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Both constructors are non-public, so instances are created only from inside this package. onDraw
 * and onDrawBg are synchronized on the instance, while the paging and setter methods are not.
 */
public class PageFactory {
    /**
     * Paint for the body text. The chapter-title lines in onDraw temporarily enlarge it by 10 px
     * and then reset it to mFontSize.
     */
    private Paint mPaint;
    /**
     * Paint for the header, the footer, the clock and the battery icon. Its color also tints the
     * battery bar in convertBatteryBitmap.
     */
    private Paint mBottomPaint;

    private int mWidth;
    private int mHeight;

    private Context mContext;
    private OnReadStateChangeListener listener;

    /**
     * Whole text of the local book, with lines joined by "\n". It is read from localPath only
     * while it is empty, so later chapters reuse the cached string.
     */
    private String bookFile;
    /**
     * The current chapter cut out of bookFile by the chapter's local start and end points.
     * Local-mode offsets index into this string.
     */
    private String chapterFile;
    private String localPath;
    /**
     * Index into chaptersList. openBook clamps it to the last entry.
     */
    int currentChapter;
    /**
     * Chapter shown before the last page turn. cancelPage restores it.
     */
    private int tempChapter;

    /**
     * Read-only mapping of the current chapter file. It is used only when localPath is empty.
     */
    private MappedByteBuffer mbBuff;
    /**
     * End of the current chapter: a byte count in mapped mode, or a character count in local mode.
     * curBeginPos and every entry in point use the same unit.
     */
    private int mbBufferLen;
    private int nowPoint;//当前页的起点
    /**
     * Start offset of the page shown before the last turn. cancelPage reopens the chapter there.
     */
    private int oldPoint;

    private int mFontSize;
    private int mLineSpace;
    private int marginWidth;
    private int marginHeight;
    private int timeLen;
    private int mVisibleWidth;
    private int mVisibleHeight;
    private int mPageLineCount;
    /**
     * Whole-view rectangle into which the background bitmap is scaled.
     */
    private Rect rectF;

    //电池图标
    private Bitmap batteryBitmap;
    /**
     * Width of the rendered battery bitmap. The clock text is drawn just to its right.
     */
    private int batteryWidth;
    //电池电量
    private int battery = 40;

    private String bookId;             //书籍id
    private String bookName;       //书的名称
    /**
     * Table of contents. It supplies titles for the header and title detection, plus the local
     * start and end offsets of each chapter.
     */
    private List<BookChaptersEntity.BookChapterBean> chaptersList;

    /**
     * Lines of the page currently shown. pageDown appends "@" to the last line of each finished
     * paragraph, and onDraw strips that marker and adds a paragraph gap.
     */
    private List<String> mLines = new ArrayList<>();

    private DecimalFormat decimalFormat;
    private SimpleDateFormat dateFormat;

    private Bitmap mBookPageBg;
    private int mBookPageBgColor;

    private int bottomTextHeight;

   /**
    * Start offset of each page of the current chapter. Entry i is where page i begins.
    * getPagePoint closes the list with an end marker: either mbBufferLen or a repeat of the last
    * start.
    */
   private List<Integer> point = new ArrayList<>();

    /**
     * Index into point of the page being shown.
     */
    private int page = 0;
    private int count;
    /**
     * Set by getAllPage whenever the chapter collapses to a single page. It gates drawing of the
     * pay bitmap in onDraw.
     */
    private boolean isShowPayView = false;
    private float line_space = 1.0f;//行间距
    /**
     * Offset where pageDown starts reading. pageDown advances it past everything it consumes and
     * rewinds it over any text left for the next page.
     */
    private int curBeginPos = 0;
    private String charset = "UTF-8";//文件编码格式
    /**
     * In local mode, the rest of the chapter after curBeginPos. getChapterParagraph takes
     * paragraphs off its front, and leftover text is pushed back onto it.
     */
    private String copy_chapter = null;
    /**
     * True when the last pageDown call produced no lines. getPagePoint then repeats the last start
     * instead of appending mbBufferLen.
     */
    private boolean redundantPage = false;
    /**
     * Whether the text at curBeginPos starts right after a line break. When it does, pageDown
     * prefixes the paragraph with the chapter indent.
     */
    private boolean isChapterBegin = true;
    /**
     * Throttle for the end-of-book event. It is cleared when the event is posted and set again one
     * second later.
     */
    private boolean delayTime = true;
    /**
     * One-shot flag: the next nextPage call re-lays out the current page instead of moving, and
     * then clears the flag.
     */
    private boolean isKeepNowPage = false;
    /**
     * Builds the paints and page geometry from the given size and font. The stored line-space
     * preference maps 1, 2 and 3 to multipliers of 1.0, 1.2 and 1.5; any other value keeps 1.0.
     */
    private PageFactory(Context mContext,int mWidth, int mHeight, int textFont, String book_id, String book_name
            , List<BookChaptersEntity.BookChapterBean> bookMixAToc) {
        this.mContext = mContext;
        this.mWidth = mWidth;
        this.mHeight = mHeight;
        this.mFontSize = textFont;

        int readLineSpace = SharedPreferencesUtil.getLocalInstance().getInt(StaticKey.SharedPreferencesPKey.Line_Space, 1);
       switch (readLineSpace){
           case 1:
               line_space = 1F;
               break;
           case 2:
               line_space = 1.2F;
               break;
           case 3:
               line_space = 1.5F;
               break;
       }
        // The integer division happens before the float multiply. For example, a font of 48 gives
        // 48*2/3 = 32, and with 1.2 that becomes 38.4, which is truncated to 38.
        this.mLineSpace = (int) (this.mFontSize * 2 / 3 * line_space);

        int batteryTextFont = ScreenUtils.dpToPxInt(12);
        this.marginWidth = ScreenUtils.dpToPxInt(12);
        this.marginHeight = ScreenUtils.dpToPxInt(12);

        mVisibleWidth = this.mWidth - marginWidth * 2;

        rectF = new Rect(0,0,this.mWidth,this.mHeight);

        decimalFormat = new DecimalFormat("#0.00");
        dateFormat = new SimpleDateFormat("HH:mm");

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextSize(this.mFontSize);
        mPaint.setColor(ContextCompat.getColor(mContext,R.color.chapter_content_day));
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            mPaint.setLetterSpacing(0.1f);
        }

        mBottomPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBottomPaint.setTextSize(batteryTextFont);
        Rect rect = new Rect();
        // bottomTextHeight is the pixel height of a sample string in the bottom paint. It serves as the
        // height of the header and footer text.
        mBottomPaint.getTextBounds(mContext.getPackageName(), 0, mContext.getPackageName().length(), rect);
        bottomTextHeight = rect.height();

        // A band of margin plus footer-text height plus one font height is reserved at both the
        // top and the bottom. For example, height 1920, margin 36, text height 30 and font 48
        // leave 1920 - 2*114 = 1692 px.
        mVisibleHeight = this.mHeight - (marginHeight + bottomTextHeight + this.mFontSize) * 2;
        // Lines that fit when each line takes a font height plus a line space. With 1692 px, font
        // 48 and space 32, that is 1692/80 = 21 lines.
        mPageLineCount = mVisibleHeight / (this.mFontSize+this.mLineSpace);
        timeLen =  (int) mBottomPaint.measureText("00:00");

        this.bookId = book_id;
        this.bookName = book_name;
        this.chaptersList = bookMixAToc;
    }

    public void setCount(int count){
        this.count = count;
    }

    /**
     * Takes the width from DpiUtils and the font size from the saved reading setting converted
     * from dp to px. Only the height is passed in.
     */
    PageFactory(Context mContext,String book_id, String book_name
            , List<BookChaptersEntity.BookChapterBean> bookMixAToc,int height){
        this(mContext, DpiUtils.getWidth(), height, DpiUtils.dipTopx(SettingManager.getInstance().getReadFontSize()), book_id, book_name, bookMixAToc);
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    /**
     * Flattens every chapter list held by ZDChapterListEntity into one list and looks up the
     * chapter by index. The chapter id is parsed as an int to find the cached file, and charset is
     * re-detected only for files longer than 10 bytes. Returns null when the index is past the end
     * of the flattened list.
     */
    private File getBookFile(int currentChapter){
        List<BookChaptersEntity.BookChapterBean> chapterBeans = new ArrayList<>();
        if(!ZDChapterListEntity.getInstance().getResult().isEmpty()){
            for (ZDChapterListEntity.ResultBean resultBeanX : ZDChapterListEntity.getInstance().getResult()) {
                chapterBeans.addAll(resultBeanX.getChapter_list());
            }
        }
        if(chapterBeans.size() > currentChapter){
            int chapterNum = Integer.parseInt(chapterBeans.get(currentChapter).getId());
            File file = FileUtils.getChapterFile(bookId,chapterNum);
            if(file != null && file.length() > 10){
                charset = FileUtils.getCharset(file);
            }
            return file;
        }
        return null;
    }

    /**
     * Opens chapter 0 at its first page.
     */
    public void openBook() {
        int[] position = {0, 0};
        openBook(position);
    }

    private void openBook(int[] position) {
       openBook(0,position);
    }

    /**
     * Loads a chapter and lays it out, returning 1 on success and 0 on failure. Only position[0]
     * is read, as the offset whose page becomes current. On failure in mapped mode the previous
     * mapping and page list stay as they were.
     */
    public int openBook(int chapter, int[] position){
        if(TextUtils.isEmpty(localPath)){
            LogUtil.e("初始化1 currentChapter="+currentChapter);
            currentChapter = chapter;
            int chapterLen = chaptersList.size();
            if (currentChapter >= chapterLen) {
                currentChapter = chapterLen - 1;
            }
            try {
                File file = getBookFile(currentChapter);
                if(file == null){
                    return 0;
                }
                String path = getBookFile(currentChapter).getPath();

                File book_file = new File(path);

                long fileSize = book_file.length();
                // Files of 10 bytes or fewer count as empty, and the method returns 0 for them.
                if (fileSize > 10) {//防止空书籍
                    mbBufferLen = (int) fileSize;
                    RandomAccessFile randomAccessFile = new RandomAccessFile(book_file, "r");
                    mbBuff = randomAccessFile.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, fileSize);
                    // The mapping stays valid once the file is closed.
                    randomAccessFile.close();

                    //初始化 起始位置
                    nowPoint = position[0];
                    // Marks a chapter load for callers, who read it with isChapterChange and clear
                    // it with setChapterChange.
                    isChapterChange = true;
                    // Rebuilds the page list and picks page from nowPoint. curBeginPos is then
                    // reset to that page's start so that pageDown re-reads just that page.
                    // pageDown adds nothing more to point, because the end marker is already the
                    // largest entry.
                    getPagePoint();

                    this.curBeginPos = point.get(page);
                    this.mLines = pageDown();
                    return 1;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return 0;
        }else{
            LogUtil.e("初始化2 currentChapter="+currentChapter);
            currentChapter = chapter;
            int chapterLen = chaptersList.size();
            if (currentChapter >= chapterLen) {
                currentChapter = chapterLen - 1;
            }
            // BufferedReader drops "\r\n" and "\n", and each line gets a single "\n" back. The
            // local start and end points are therefore character offsets into this normalized
            // text.
            if(TextUtils.isEmpty(bookFile)) {
                try {
                    final StringBuffer sb = new StringBuffer("");
                    File file = new File(localPath);
                    LogUtil.e("type======" + charset);
                    InputStreamReader isr = new InputStreamReader(new FileInputStream(file.getPath()), charset);
                    BufferedReader br = new BufferedReader(isr);

                    String line = null;
                    while ((line = br.readLine()) != null) {
                        sb.append(line);   //将读取的字符串添加换行符后累加存放在缓存中
                        sb.append("\n");
                    }
                    bookFile = sb.toString();
                    isr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    return 0;
                }
            }
            chapterFile =  bookFile.substring(chaptersList.get(currentChapter).getStart_point_local(),chaptersList.get(currentChapter).getEnd_point_local());
            mbBufferLen = chapterFile.length();

            //初始化 起始位置
            nowPoint = position[0];
            isChapterChange = true;
            getPagePoint();
            this.curBeginPos = point.get(page);
            this.mLines = pageDown();
        }
        return 1;
    }

    /**
     * 绘制背景
     */
    public synchronized void onDrawBg(Canvas canvas) {
        if (mBookPageBg != null) {
            canvas.drawBitmap(mBookPageBg, null,rectF, null);
        } else if (mBookPageBgColor != 0) {
            canvas.drawColor(mBookPageBgColor);
        } else {
            canvas.drawColor(Color.WHITE);
        }
    }

    /**
     * 绘制阅读页面
     */
    public synchronized void onDraw(Canvas canvas,Bitmap payBitmap) {
        if(canvas == null){
            LogUtil.i("showCurPageNoPay canvas = null");
            return;
        }
        if (!point.isEmpty()&&point.size() > page) {
            // Keeps nowPoint equal to the start of the shown page. getPosition and the saved
            // progress report this offset.
            nowPoint = point.get(page);
        }

        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        onDrawBg(canvas);

        List<String> newList = new ArrayList<>();
        // On page 0 with 5 to 7 lines, mLines is cut down to its first four lines, plus the fifth
        // when the fourth carries the closing title mark. The cut replaces the stored list, not
        // only what is drawn.
        if(page == 0&&mLines.size()<8&&mLines.size()>4){
            newList.add(mLines.get(0));
            newList.add(mLines.get(1));
            newList.add(mLines.get(2));
            newList.add(mLines.get(3));
            if(mLines.get(3).contains(mContext.getString(R.string.behind_title_mark))){
                newList.add(mLines.get(4));
            }
        }

        if(!newList.isEmpty()){
            mLines.clear();
            mLines.addAll(newList);
        }


        if (mLines.size() > 0) {
            int y = marginHeight + bottomTextHeight;
            if (page == 0) {// 如果是第一页
                canvas.drawText(bookName, marginWidth, y, mBottomPaint);
            } else {
                // 顶部标题栏
                String title = chaptersList.get(currentChapter).getTitle().length() > 15 ? chaptersList.get(currentChapter).getTitle().substring(0, 15) + "..." : chaptersList.get(currentChapter).getTitle();
                canvas.drawText(title, marginWidth, y, mBottomPaint);
            }
            int titleWidth = (int) mBottomPaint.measureText("打赏");
            canvas.drawText("打赏", mWidth - marginWidth - titleWidth, y, mBottomPaint);

            y+=mFontSize;

            // getAllPage reports 1 for any chapter of at most two pages. In that case no more than
            // 10 lines are drawn. The call also refreshes isShowPayView.
            if(getAllPage() == 1&&mLines.size() >= 10){
                mLines = mLines.subList(0, 10);
            }

            int lineSize = mLines.size();
            // On page 0 with exactly 4 or 5 lines, the last line is not drawn.
            if( page == 0 &&(mLines.size()==4||mLines.size()==5)) {
                lineSize = mLines.size()-1;
            }
            boolean isTitle = false;
            String remianStr = "";
            for (int i = 0; i < lineSize; ++i) {
                String strLine = mLines.get(i);
                // y is moved down by one font height before each line because drawText places text
                // on its baseline. The line space is added after the line is drawn.
                y+=mFontSize;

                // Once a title mark is seen, isTitle stays true for the rest of the page, but only
                // the line at index 1 is compared with the chapter title.
                boolean hasTitleMark = strLine.contains(mContext.getString(R.string.befor_title_mark))||strLine.contains(mContext.getString(R.string.behind_title_mark));
                if(hasTitleMark){//去掉标题标记
                    isTitle = true;
                    strLine = strLine.trim().replace(mContext.getString(R.string.befor_title_mark),"").trim().replace(mContext.getString(R.string.behind_title_mark),"");
                }
                String chapterTitle = null;
                boolean isTitleLine = false;
                if(isTitle){
                    if(!chaptersList.isEmpty()){
                        chapterTitle = chaptersList.get(currentChapter).getTitle();
                    }
                    // When the title contains a space, the line must contain the part before the
                    // first space; otherwise the title must contain the line. For example, the
                    // title "Chapter 1 Start" is tested by whether the line contains "Chapter".
                    if(!TextUtils.isEmpty(chapterTitle)&&i==1){//过滤
                        strLine = strLine.trim().replace("  ","").trim();
                        strLine = strLine.replace("@","");
                        strLine = strLine.replace("　　","");
                         if( chapterTitle.contains(" ")){
                            int start = chapterTitle.indexOf(" ");
                            String titleHead = chapterTitle.substring(0,start);
                            isTitleLine = strLine.contains(titleHead);
                        }else{
                             isTitleLine = chapterTitle.contains(strLine.trim());
                         }
                    }
                }
                // The title is drawn 10 px larger. Characters are dropped from its end one at a
                // time until the rest fits within the screen width minus both margins. The dropped
                // tail is kept in remianStr for the next line.
                if(isTitle&&!chaptersList.isEmpty()&&isTitleLine){//章节长标题分段显示
                    mPaint.setTextSize(mFontSize+10);//设置大小
                    chapterTitle = chaptersList.get(currentChapter).getTitle().trim();
                    int lens = chapterTitle.length();
                    Rect bounds_cache = null;
                    boolean one_line = true;
                    while(one_line){//设置tv合适显示大小
                        bounds_cache = new Rect();
                        mPaint.getTextBounds(chapterTitle, 0, lens, bounds_cache);
                        if(bounds_cache.width()> DpiUtils.getWidth() - marginWidth*2){
                            lens--;
                            mPaint.setTextSize(mFontSize+10);//设置大小
                        }else{
                            one_line = false;
                        }
                    }
                    remianStr = chapterTitle.substring(lens,chapterTitle.length());
                    canvas.drawText(chapterTitle.substring(0,lens),marginWidth, y, mPaint);
                    mPaint.setTextSize(mFontSize);//设置大小
                    mPaint.setTypeface(Typeface.DEFAULT);
                }else if(i == 2 && !TextUtils.isEmpty(remianStr)){//长标题分段第二行
                    mPaint.setTextSize(mFontSize+10);
                    float remian_str_wdt = mPaint.measureText(remianStr);
                    canvas.drawText(remianStr,(mWidth-remian_str_wdt)/2, y, mPaint);
                    mPaint.setTextSize(mFontSize);//设置大小
                    mPaint.setTypeface(Typeface.DEFAULT);
                }else {
                    // A line ending in "@" closes a paragraph. The marker is removed and an extra
                    // line space is added, which matches the advance_height that pageDown reserved
                    // for it.
                    if(strLine.trim().endsWith("@")){
                        canvas.drawText(strLine.substring(0,strLine.length()-1), marginWidth, y, mPaint);
                        y+=mLineSpace;
                    }else{
                        canvas.drawText(strLine, marginWidth, y, mPaint);
                    }
                }
                y+=mLineSpace;
            }

            String percent = "";
            if(!point.isEmpty()){
                percent =(page+1)+"/"+getAllPage();
            }
            int percentWidth = (int) mBottomPaint.measureText(percent);
            // The page counter is right-aligned on the bottom baseline, mirroring the header's
            // right-aligned label.
            canvas.drawText(percent, mWidth - marginWidth - percentWidth, mHeight - marginHeight, mBottomPaint);
            String time = dateFormat.format(new Date());
            //时间
            canvas.drawText(time, marginWidth + batteryWidth + DpiUtils.dipTopx(3), mHeight - marginHeight, mBottomPaint);
            //电池电量
            if (batteryBitmap != null) {
                // The icon is placed 11 dp above the footer baseline so that it sits level with
                // the footer text.
                canvas.drawBitmap(batteryBitmap, marginWidth, mHeight - marginHeight - ScreenUtils.dpToPxInt(11), mBottomPaint);
            }
            if(point.size() > page){
                // Progress is saved only when page indexes a real entry in point.
                SettingManager.getInstance().saveReadProgress(bookId, currentChapter, nowPoint,0);
            }
        }
        LogUtil.i("showCurPageNoPay "+(payBitmap == null));
        if(payBitmap != null&&isShowPayView) {
            // The pay bitmap is centered vertically and left-aligned at x = 0.
            canvas.drawBitmap(payBitmap, 0, (mHeight - payBitmap.getHeight()) / 2, null);
        }
    }

    /**下翻页有段落
     */
    private List<String> pageDown() {
        String strParagraph = "";
        List<String> lines = new ArrayList<>();
        boolean isParagraphEnd = false;
        boolean isNewParagraph = true;
        mPageLineCount = mVisibleHeight / (mFontSize + mLineSpace);//每页行数
        int advance_height = 0;
        // In local mode, the character before the page start decides whether the first paragraph
        // gets an indent. copy_chapter is reset to everything from curBeginPos on.
        if(!TextUtils.isEmpty(localPath)){
            if(curBeginPos>0){
                String currChar = chapterFile.substring(curBeginPos - 1,curBeginPos);
                if(currChar.equals("\n") || currChar.equals("\r\n")){
                    isChapterBegin= true;
                }else{
                    isChapterBegin = false;
                }
            }else{
                isChapterBegin = true;
            }
            copy_chapter = chapterFile.substring(curBeginPos,chapterFile.length());
        }




        while (lines.size() < mPageLineCount && curBeginPos < mbBufferLen) {
            if(TextUtils.isEmpty(copy_chapter)){
                if(curBeginPos > 1){
                    // The byte tested is the one at curBeginPos. The result is used only for the
                    // page's first paragraph, and in local mode it stays true.
                    isNewParagraph = isNewParagraph(curBeginPos-1);
                }
                // The byte count is added before decoding, so curBeginPos moves by bytes in mapped
                // mode and by characters in local mode.
                byte[] paragraph = readParagraphForward(curBeginPos);
                curBeginPos += paragraph.length;
                try{
                    strParagraph = new String(paragraph,charset);
                }catch (UnsupportedEncodingException e){
                    e.printStackTrace();
                }
            }else{
                strParagraph = getChapterParagraph(copy_chapter);
                curBeginPos += strParagraph.length();
            }

            // A paragraph that is blank once indents, tabs and line breaks are removed is skipped.
            // Its length has already been added to curBeginPos, so blank lines take no room on the
            // page.
            String temp = strParagraph.replace(mContext.getString(R.string.space),"").replace("\t","").replace("\n","").replace("\r\n","").trim();

            if(TextUtils.isEmpty(temp)){
                continue;
            }
            if (strParagraph.contains(mContext.getString(R.string.space)))
                strParagraph = strParagraph.replaceAll(mContext.getString(R.string.space), mContext.getString(R.string.chapter_space));
            else{
                //每行起始的单个空字符
                if(!strParagraph.contains(mContext.getString(R.string.chapter_space))){
                    //章节开头没有空格
                    if(isChapterBegin){
                        strParagraph = mContext.getString(R.string.chapter_space)+ strParagraph.trim();
                    }
                }
            }

            // Each line break becomes the same number of spaces, so "\r\n" and "\n" do not change
            // the paragraph's length before the rewind further down.
            strParagraph = strParagraph.replaceAll("\r\n","  ");
            strParagraph = strParagraph.replaceAll("\n"," ");

            // For the page's first paragraph, when isNewParagraph is false, the first two
            // characters are dropped.
            if(lines.isEmpty()){
                if(!isNewParagraph){
                    strParagraph = strParagraph.substring(2,strParagraph.length());
                }
            }

            while (strParagraph.length() > 0) {
                // breakText returns how many characters, measured forward, fit within the visible
                // width. For example, with a width of 1008 px and characters 50 px wide, it takes
                // 20 characters per line.
                int columnsums = mPaint.breakText(strParagraph, true, mVisibleWidth, null);//取得一行的文字数量
                if (columnsums > strParagraph.length())
                    columnsums = strParagraph.length();
                String showStr = strParagraph.substring(0, columnsums);

                strParagraph = strParagraph.substring(columnsums);

                lines.add(showStr);
                // Once the page is full, the rest of the paragraph stays in strParagraph and is
                // not marked as ended.
                if (lines.size() >= mPageLineCount) {
                    isParagraphEnd = false;
                    break;
                }else{
                    isParagraphEnd = true;
                }

            }
            if(isParagraphEnd){
                lines.set(lines.size()-1,lines.get(lines.size()-1)+"@");
            }

            // Text that did not fit is given back: curBeginPos is moved back by its character
            // count and the text is put back in front of copy_chapter in local mode, or moved back
            // by its encoded byte count in mapped mode. The next page then starts in
            // mid-paragraph.
            if(strParagraph.length() != 0){
                try {
                    if(!TextUtils.isEmpty(localPath)){
                        curBeginPos -= strParagraph.length();
                        copy_chapter = strParagraph+copy_chapter;
                    }else{
                        curBeginPos -= strParagraph.getBytes(charset).length;
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            if(isParagraphEnd){
                advance_height += mLineSpace;
            }
            // Each finished paragraph reserves one extra line space. With 1692 px, font 48, space
            // 32 and two paragraphs done, (1692 - 64 + 32)/80 gives 20 lines instead of 21.
            mPageLineCount = (mVisibleHeight - advance_height +mLineSpace)/ (mFontSize + mLineSpace);//每页行数

            isChapterBegin = true;
        }


        // The first call records both 0 and the next start. Later calls append only a new, larger
        // start below the chapter end, so re-laying out a page that is already known adds nothing.
        if(point.isEmpty()){
            point.add(0);
            point.add(curBeginPos);
        }else if(point.get(point.size() - 1) < curBeginPos && curBeginPos < mbBufferLen) {
            point.add(curBeginPos);
        }

        if(lines.isEmpty()){
            redundantPage = true;
        }else{
            redundantPage = false;
        }

        return lines;
    }

    /**
     * Returns copyChapter up to and including its first "\n", and removes that part from
     * copy_chapter. With no "\n" it returns the whole string and leaves copy_chapter unchanged. It
     * returns null for empty input.
     */
    private String getChapterParagraph(String copyChapter) {
        if(TextUtils.isEmpty(copyChapter))return null;
        String paragraph = "";
        if(copyChapter.contains("\n")){
            int end = copyChapter.indexOf("\n")+1;
            paragraph = copyChapter.substring(0,end);
            copy_chapter = copyChapter.substring(paragraph.length(),copyChapter.length());
        }else{
            paragraph = copyChapter;
        }
        return paragraph;
    }

    /**
     * Counts pages from point. When the last two entries are equal, the list ends in a repeated
     * start and holds size-2 pages; otherwise it holds size-1. Any result of 2 or less is reported
     * as 1 and turns isShowPayView on. For example, [0, 500, 1000, 1000] gives 2, which is
     * reported as 1.
     */
    private int getAllPage() {
        if(point.isEmpty()){
            return 0;
        }
        int count;
        if (point.get(point.size() - 2).intValue() == point.get(point.size() - 1).intValue()) {//尾结点
            count = point.size() - 2;
        } else {
            count = point.size() - 1;
        }
        if (count <= 2) {
            isShowPayView = true;
            count = 1;
        } else {
            isShowPayView = false;
        }
        return count;
    }

    /**获得当前章节页码点
     */
    private void getPagePoint(){
        // Rebuilds the page list from offset 0. It also leaves curBeginPos at the chapter end and
        // overwrites copy_chapter, so callers reset curBeginPos before drawing.
        point.clear();
        curBeginPos = 0;
        while (curBeginPos < mbBufferLen) {
            pageDown();
        }

        // An empty last page would otherwise be counted as a page; repeating the last start lets
        // getAllPage leave it out.
        if(redundantPage){//去掉尾结点
            point.add(point.get(point.size() - 1));
        }else{//有尾结点
            point.add(mbBufferLen);
        }

        getDrawPage();
    }

    //初始化当前页码
    private void getDrawPage(){
        if(point.isEmpty())return;

        if (nowPoint == 0) {
            page = 0;
        } else {
            for (int i = 0; i < point.size() - 1; i++) {
                if (point.get(i) == nowPoint) {
                    page = i;
                    break;
                } else if(point.get(i) < nowPoint && (i+1 < point.size()) && point.get(i+1) > nowPoint){
                    page = i;
                    break;
                }
            }
            LogUtil.e("page="+page);
        }
    }

    /**
     * 读取下一段落
     * @param curEndPos 当前页面的起始位置
     */
    private byte[] readParagraphForward(int curEndPos) {
        int i;
        byte b0;
        i = curEndPos;
        while (i < mbBufferLen) {
            b0 = mbBuff.get(i++);
            if (b0 == 0x0a) {
                break;
            }
        }
        int nParaSize = i - curEndPos;
        byte[] buf = new byte[nParaSize];
        for (i = 0; i < nParaSize; i++) {
            buf[i] = mbBuff.get(curEndPos + i);
        }
        return buf;
    }

    /**判断是否为新的段落
     */
    private boolean isNewParagraph(int curEndPos) {
        byte b0;
        b0 = mbBuff.get(curEndPos + 1);
        if(b0 == 0x0a){
            return true;
        }else {
            return false;
        }
    }

    /**读取上一段落
     */
    private byte[] readParagraphBack(int nFromPos) {
        int nEnd = nFromPos;
        byte b0;
        int i = nEnd - 1;
        while (i > 0) {
            b0 = mbBuff.get(i);
            if (b0 == 0x0a && i!=nEnd-1) {
                i++;
                break;
            }
            i--;
        }

        byte[] buf = new byte[nEnd - i];
        for (int j = 0; j < nEnd - i; j++)
            buf[j] = mbBuff.get(i + j);
        return buf;
    }
    /**
     * True while a later chapter exists or the current chapter has pages left.
     */
    public boolean hasNextPage() {
        return (currentChapter < chaptersList.size() - 1 || page < getAllPage() - 1);
    }

    public boolean hasPrePage() {
        return (currentChapter > 0 || (currentChapter == 0 && page > 0));
    }

    /**
     * Moves forward one page, or into the next chapter from the last page. Before moving it stores
     * tempChapter and oldPoint for cancelPage. At the end of the book it posts an event at most
     * once per second; new Handler() ties the reset to the calling thread's Looper.
     */
    public BookStatus nextPage() {
        if (!hasNextPage() && !isKeepNowPage) {
            if(delayTime){
                delayTime = false;
                EventBus.getDefault().post(new MessageEvent(99998));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        delayTime = true;
                    }
                },1000);
            }
            return BookStatus.NO_NEXT_PAGE;
        } else {
            LogUtil.e("下一页 刷新前currentChapter="+currentChapter);
            tempChapter = currentChapter;
            if(page < point.size() && page >= 0){
                oldPoint = point.get(page);
            }
            // isKeepNowPage makes this call re-lay out the current page without moving, even on
            // the last page of the book. setTextFont, setLine_space and setPercent use it.
            if (page >= getAllPage() - 1&&!isKeepNowPage) {
                currentChapter++;
                int openBookResult = openBook(currentChapter, new int[]{0, 0});
                // When loading fails, the chapter index goes back and curBeginPos is placed at the
                // end marker of the old page list.
                if (openBookResult == 0) {//打开书籍失败
                    onLoadChapterFailure(currentChapter);
                    currentChapter--;

                    if(!point.isEmpty()){
                        curBeginPos = point.get(point.size() - 1);
                    }

                    return BookStatus.NEXT_CHAPTER_LOAD_FAILURE;
                }
                // openBook has already rebuilt point; this rebuild repeats it and then forces page
                // 0.
                getPagePoint();
                page = 0;
                mLines.clear();
                curBeginPos = point.get(page);
                mLines = pageDown();
                onPageChanged(currentChapter,page);
                LogUtil.e("下一页 刷新后currentChapter="+currentChapter);
                return BookStatus.LOAD_SUCCESS;
            }
            if(!isKeepNowPage){
                page++;
            }else{
                isKeepNowPage = false;
            }

            if(page < point.size()&&page >= 0){
                curBeginPos = point.get(page);
            }
            mLines.clear();
            mLines = pageDown();
            onPageChanged(currentChapter,page);

            return BookStatus.LOAD_SUCCESS;
        }
    }

    public boolean isChapterChange() {
        return isChapterChange;
    }

    public void setChapterChange(boolean chapterChange) {
        isChapterChange = chapterChange;
    }

    /**
     * Set by openBook on every successful layout. It stays set until a caller clears it.
     */
    boolean isChapterChange = false;

    /**
     * Moves back one page, or from page 0 to the last page of the previous chapter. It records the
     * same cancel state as nextPage, and on a failed load it restores the chapter index.
     */
    public BookStatus prePage() {
        if (!hasPrePage()) {
            return BookStatus.NO_PRE_PAGE;
        } else {
           LogUtil.e("上一页 刷新前currentChapter="+currentChapter);
            tempChapter = currentChapter;
            if(page < point.size() && page >= 0){
                oldPoint = point.get(page);
            }
            if (page <= 0) {
                currentChapter--;
                int openBookResult = openBook(currentChapter, new int[]{0, 0});
                if (openBookResult == 0) {
                    onLoadChapterFailure(currentChapter);
                    currentChapter++;
                    return BookStatus.PRE_CHAPTER_LOAD_FAILURE;
                }
                getPagePoint();
                // getAllPage counts pages without the end marker, so this index is the last real
                // page.
                page = getAllPage() - 1;
                if(page < point.size() && page >= 0){
                    curBeginPos = point.get(page);
                }
                mLines.clear();
                mLines = pageDown();
                onPageChanged(currentChapter,page);

                LogUtil.e("上一页 刷新后currentChapter="+currentChapter);
                return BookStatus.LOAD_SUCCESS;
            }
            page--;

            if(page < point.size() && page >= 0){
                curBeginPos = point.get(page);
            }
            mLines.clear();
            mLines = pageDown();

            onPageChanged(currentChapter,page);

            return BookStatus.LOAD_SUCCESS;
        }
    }

    /**
     * Reopens the chapter saved before the last turn at the saved page start. getDrawPage maps
     * that offset back to its page. On a failed load only the listener is notified.
     */
    public void cancelPage() {
        currentChapter = tempChapter;
       LogUtil.e(" 取消翻页currentChapter="+currentChapter);
        curBeginPos = oldPoint;

        int openBookResult = openBook(currentChapter, new int[]{curBeginPos, 0});
        if (openBookResult == 0) {
            onLoadChapterFailure(currentChapter);
           return;
        }
    }

    /**
     * Returns the chapter, the start offset of the last drawn page, and 0.
     */
    public int[] getPosition() {
        return new int[]{currentChapter,nowPoint, 0};
    }

    /**
     * Returns the first line of the page. On page 0 it skips the title lines and returns the line
     * at index 3, or index 4 when index 3 carries the closing title mark. It returns "" for pages
     * of fewer than two lines, or of fewer than four lines on page 0.
     */
    public String getHeadLineStr() {
        if (mLines != null && mLines.size() > 1) {
            if(page != 0){
                return mLines.get(0);
            }else{
                for (String s:mLines){
                    LogUtil.i(s);
                }
                if(mLines.size()>3){
                   if( mLines.get(3).contains(mContext.getString(R.string.behind_title_mark)) && mLines.size()>4){
                       return mLines.get(4);
                   }else{
                       return mLines.get(3);
                   }
                }else{
                    return "";
                }
            }
        } else {
            return "";
        }
    }

    /**
     * Takes the multiplier itself, not the 1 to 3 preference code. The page list is rebuilt with
     * nowPoint kept, so getDrawPage picks the page that now holds the old page start. nextPage
     * then re-lays out that page without moving.
     */
    public void setLine_space(float line_space){
        this.line_space = line_space;
        this.mLineSpace = (int) (this.mFontSize * 2 / 3 * line_space);
        mPageLineCount = mVisibleHeight / (this.mFontSize+this.mLineSpace);
        isKeepNowPage = true;
        getPagePoint();
        nextPage();
    }
    /**
     * 设置正文文字大小
     * @param textFont
     */
    public void setTextFont(int textFont) {
        this.mFontSize = textFont;
        this.mLineSpace = (int) (this.mFontSize * 2 / 3 *line_space);
        this.mPaint.setTextSize(this.mFontSize);
        //刷新
        mPageLineCount = mVisibleHeight / (this.mFontSize+this.mLineSpace);
        isKeepNowPage = true;
        getPagePoint();
        nextPage();
    }

    public void setTextColor(int textColor, int bottomColor) {
        this.mPaint.setColor(textColor);
        this.mBottomPaint.setColor(bottomColor);
        // The battery bar is tinted with the footer color, so the icon is rebuilt whenever that
        // color changes.
        convertBatteryBitmap();
    }

    public int getTextFont() {
        return mFontSize;
    }

    /**
     * Maps a 0 to 100 percentage to an offset. For example, 25 percent of a 12000-unit chapter is
     * 3000. The page holding that offset becomes current, and it is then redrawn starting from the
     * page's own start.
     */
    public void setPercent(int percent) {
        curBeginPos = (int) (mbBufferLen * percent / 100.0F);
        // The page holding the offset is laid out in place, as after a change of type size.
        nowPoint = curBeginPos;
        getDrawPage();
        isKeepNowPage = true;
        if (curBeginPos == 0) {
            nextPage();
        } else {
            nextPage();
        }
    }

    /**
     * The bitmap and the color are exclusive: setting one clears the other.
     */
    public void setBgBitmap(Bitmap bgBitmap) {
        mBookPageBg = bgBitmap;
        mBookPageBgColor = 0;
    }

    public void setBgColor(int color) {
        mBookPageBgColor = color;
        mBookPageBg = null;
    }

    public void setTime(String time) {
    }

    public void setOnReadStateChangeListener(OnReadStateChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Each callback is forwarded only when a listener has been set.
     */
    private void onChapterChanged(int chapter) {
        if (listener != null) {
            listener.onChapterChanged(chapter);
        }
    }

    private void onPageChanged(int chapter, int page) {
        if (listener != null) {
            listener.onPageChanged(chapter, page);
        }
    }

    private void onLoadChapterFailure(int chapter) {
        if (listener != null) {
            listener.onLoadChapterFailure(chapter);
        }
    }

   /**
    * Renders a ProgressBar off screen into batteryBitmap at exactly 24 by 13 dp, with the battery
    * level as its progress out of 100. The bar is recolored only on API 23 and later. The drawing
    * cache is destroyed after the bitmap is created from it.
    */
   public void convertBatteryBitmap(){
       ProgressBar progressBar = (ProgressBar) LayoutInflater.from(mContext).inflate(R.layout.layout_battery_progress,null);
       LayerDrawable layerDrawable = (LayerDrawable) ContextCompat.getDrawable(mContext, R.drawable.seekbar_battery_bg_0);
       ClipDrawable clipDrawable = (ClipDrawable) layerDrawable.findDrawableByLayerId(android.R.id.progress);
       //电量条颜色与底部文字颜色一致
       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
           ((GradientDrawable) clipDrawable.getDrawable()).setColors(
                   new int[]{mBottomPaint.getColor(), mBottomPaint.getColor(), mBottomPaint.getColor()});
       }
       progressBar.setProgressDrawable(layerDrawable);

       progressBar.setMax(100);
       progressBar.setProgress(battery);
       progressBar.setDrawingCacheEnabled(true);

       int w = ScreenUtils.dpToPxInt(24);
       int h = ScreenUtils.dpToPxInt(13);
       int widthSpec = View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY);
       int heightSpec = View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY);
       progressBar.measure(widthSpec, heightSpec);
       progressBar.layout(0, 0, progressBar.getMeasuredWidth(), progressBar.getMeasuredHeight());
       progressBar.buildDrawingCache();

       batteryBitmap = Bitmap.createBitmap(progressBar.getDrawingCache());
       if (batteryBitmap != null) {
           batteryWidth = batteryBitmap.getWidth();
       }

       progressBar.setDrawingCacheEnabled(false);
       progressBar.destroyDrawingCache();
   }

    /**
     * Stores the level as a 0 to 100 progress value and re-renders the icon.
     */
    public void setBattery(int battery) {
        this.battery = battery;
        convertBatteryBitmap();
    }

    /**
     * Frees both bitmaps. Afterwards onDrawBg falls back to the background color or white, and no
     * battery icon is drawn until convertBatteryBitmap runs again.
     */
    public void recycle() {
        if (mBookPageBg != null && !mBookPageBg.isRecycled()) {
            mBookPageBg.recycle();
            mBookPageBg = null;
        }
        if (batteryBitmap != null && !batteryBitmap.isRecycled()) {
            batteryBitmap.recycle();
            batteryBitmap = null;
        }
    }
}
