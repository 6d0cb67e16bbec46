/*
 * Runs the drawing loop and touch handling for an Othello position analyser drawn on a
 * SurfaceView. run locks the canvas each frame, and mainProc dispatches on scrn to scrnGame001
 * (board editing and analysis) or scrnGame002 (one analysed position); onTouchEvent sends touches
 * to the same handlers with a null canvas. On screen 1 the user edits ishi_sts and presses analyse
 * to mark legal moves, then touches one of them to start a worker thread. The worker expands
 * TeBoard positions from opens in depth-first, breadth-first or random Monte Carlo order and
 * tallies wins, draws and losses per position. setViews turns these tallies into list rows saved
 * in SharedPreferences, dspViewList shows them, and a tapped row is decoded through preferences
 * into the *_out board for screen 2. The worker and the drawing thread share opens, v_ishi_sts,
 * the counters and the flags kaisekiflg, kaiseki2flg and stopflg.
 */
package jp.eldeza.apli.othelloanalysis;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * メインゲーム実行クラス
 */
public class MainThread extends Thread {

	/**
	 * Each button or square hit box is an int[BTN_MAX] read through these indices as left x, top
	 * y, width and height; drawBtnRect draws it and touchBtnRect tests a touch against it.
	 */
	private final static int BTN_X = 0;			//ボタン描画配列：X座標添え字
	private final static int BTN_Y = 1;			//ボタン描画配列：Y座標添え字
	private final static int BTN_W = 2;			//ボタン描画配列：幅添え字
	private final static int BTN_H = 3;			//ボタン描画配列：高さ添え字
	private final static int BTN_MAX = 4;		//ボタン描画配列：配列数
	/**
	 * Added to text-derived button widths: a three-character label at text size 30 gives 3*30+2 =
	 * 92 pixels.
	 */
	private final static int BTN_W_HOSEI = 2;	//ボタン描画配列：幅補正値
	//画面番号
	public static final int SCRN_GAME_XXX = -1;	//画面番号：なし
	/**
	 * scrn holds one of these; mainProc and onTouchEvent have handlers only for 1 and 2, so any
	 * other value draws a black screen and ignores touches.
	 */
	public static final int SCRN_GAME_001 = 1;	//画面番号：メインゲーム
	public static final int SCRN_GAME_002 = 2;	//画面番号：解析結果
	public static final int SCRN_GAME_003 = 3;
	public static final int SCRN_GAME_004 = 4;
	public static final int SCRN_GAME_005 = 5;
	public static final int SCRN_GAME_006 = 6;
	public static final int SCRN_GAME_007 = 7;
	public static final int SCRN_GAME_008 = 8;
	public static final int SCRN_GAME_009 = 9;
	//石の状態
	public static final int IS_NONE = -1;		//石なし
	/**
	 * White is 0 and black is 1, so 1 - side gives the opponent and the value indexes pISHI
	 * directly.
	 */
	public static final int IS_SIRO = 0;		//白石
	public static final int IS_KURO = 1;		//黒石
	//候補の状態
	public static final int INIS_NONE = -1;		//候補なし
	/**
	 * Candidate marks: 0 is drawn as a blue dashed ring and 1 as a yellow dashed ring through
	 * pISHI3.
	 */
	public static final int INIS_KOHO = 0;		//候補
	public static final int INIS_SEL = 1;		//選択中
	private MainActivity context = null;		//起動元アクティビティ
	private SurfaceHolder holder = null;		//サーフェイスホルダ
	private int SCREEN_WIDTH = 0;				//スクリーン幅
	private int SCREEN_HEIGHT = 0;				//スクリーン高さ
	private int CENTER_X = 0;					//スクリーン中心X座標
	private int CENTER_Y = 0;					//スクリーン中心Y座標
	/**
	 * Volatile because setThreadLoop writes it from another thread; run checks it once per frame.
	 */
	private volatile boolean loopFlg = true;	//メインスレッドループ継続フラグ
	private Handler handler = null;
	/**
	 * Read by the Runnable that showToastMessage posts, so the text shown is whatever the field
	 * holds when that Runnable runs.
	 */
	private String tstMsg = null;				//メッセージ出力用（非同期）
	private String dlgMsg1 = null;
	private String dlgMsg2 = null;
	private String appName = null;
	private SharedPreferences preferences = null;	//プリファレンス
	private SharedPreferences.Editor editor = null;	//エディター
	private AlertDialog.Builder alertDialog1 = null;	//アラート
	private AlertDialog.Builder alertDialog2 = null;	//アラート
	/**
	 * Changed by setScrn and by the end button on screen 2; read by the drawing thread and by
	 * onTouchEvent.
	 */
	private	int scrn = SCRN_GAME_001;				//画面番号
	private int proc = 0;							//処理完了連絡(非同期)
	private int pCnt = 0;
	private boolean scrn_chg_flg = false;			//画面変更完了確認フラグ
	private Paint pBLACK = null;				//ペイント設定用
	private Paint pBLACK2 = null;				//ペイント設定用
	private Paint pWHITE = null;				//ペイント設定用
	private Paint pYELLOW = null;			//ペイント設定用
	private Paint pMAGENTA = null;			//ペイント設定用
	private Paint pWHITE2 = null;			//ペイント設定用
	private Paint pBLUE = null;					//ペイント設定用
	private Paint pGREEN = null;				//ペイント設定用
	private Paint pRED = null;					//ペイント設定用
	private Paint[] pISHI = null;
	private Paint[] pISHI2 = null;
	private Paint[] pISHI3 = null;
	private AudioManager am = null;
	public float vol = 0;
	public float volPos = 100;
	public float volMax = 0;
	private MediaPlayer mp1 = null;
	private int ringVolume = 0;
	/**
	 * Side to move on the edited board; the search also scores every finished game as a win, draw
	 * or loss for this side, and the side cannot be toggled while kaisekiflg is true.
	 */
	private int teban = IS_KURO;			//手番
	/**
	 * Indexes both button_input and pISHI2, so it must stay in 0..3.
	 */
	private int input_sel = IN_ALL;				//入力状態
	public final static int IN_ALL = 0;		//入力状態：全種別
	public final static int IN_SIRO = 1;		//入力状態：白のみ
	public final static int IN_KURO = 2;		//入力状態：黒のみ
	public final static int IN_DEL = 3;		//入力状態：消しゴム
	//石を置く場合
	public final static int MS_NUM = 8;			//マス横・縦配置数
	public final static int MS_SIZE = 60;		//マスサイズ
	/**
	 * Indexed [row][column], that is [y][x]; TeBoard and Point take x before y.
	 */
	private int[][] ishi_sts = null;			//石の設置状態バッファ		-1:なし、0:白石、1:黒石
	/**
	 * Visit marks for ckBundan: 1 means the flood fill reached the stone; the array is rebuilt for
	 * each analysis.
	 */
	private int[][] bundan_ck = null;			//石が分断されていないかチェック
	private int[][] ishi_koho = null;			//“次の一手”となる石の設置状態バッファ
	/**
	 * Squares marked INIS_KOHO when analysis began, kept so a later touch can return each of them
	 * from selected to plain candidate.
	 */
	private ArrayList<Point> points = null;		//退避位置
	/**
	 * True once the analyse button found at least one legal move; touches on the board then choose
	 * a start move instead of editing stones.
	 */
	private boolean kaisekiflg = false;			//解析処理実行中かフラグ
	/**
	 * Written by the worker thread and read by the drawing thread for the progress text, the
	 * counter colours and the result button.
	 */
	private volatile int kaiseki2flg = 0;		//解析処理実行中かフラグ 0:初期  1:解析中 2:解析完了
	/**
	 * Each entry holds a stone layer at [0] and a candidate layer at [1]; the back button restores
	 * the last entry.
	 */
	private ArrayList<int[][][]> backboards = null;	//「<-」用バックアップ
	/**
	 * Incremented by the worker thread at each finished game and drawn live on screen 1.
	 */
	private int teban_win;						//手番側の勝ち回数
	private int teban_draw;						//引き分け回数
	private int teban_lose;						//手番側の負け回数
	/**
	 * Board of the position the worker is expanding; while kaiseki2flg is non-zero, screen 1 draws
	 * it instead of ishi_sts.
	 */
	private int[][] v_ishi_sts = null;			//石の設置状態バッファ	検討用
	/**
	 * Pending positions; the search mode decides whether the last, the first or a random entry is
	 * taken next.
	 */
	private ArrayList<TeBoard> opens = null;	//処理待ち盤面

	/**
	 * Cycles 1 to 4 through the mode button; mode 4 asks the AI for one move instead of searching.
	 */
	private int fukasaswt = TANSAKU_FUKASA;		//探索モード

	public final static int TANSAKU_FUKASA = 1;		//探索モード深さ優先
	public final static int TANSAKU_HABA = 2;		//探索モード幅優先
	public final static int TANSAKU_MONTE = 3;		//探索モードモンテカルロ法
	public final static int TANSAKU_BINOU = 4;		//探索モード人工微能
	/**
	 * Number of random playouts from the chosen start move before the Monte Carlo search stops.
	 */
	public final static int MONTE_MAX = 1000;		//モンテカルロ法での試行回数

	/**
	 * The board is 8*60 = 480 pixels square.
	 */
	private int board_wh = 0;					//石盤木サイズ
	private int board_x = 0;					//石盤木表示基準位置
	private int board_y = 0;					//石盤木表示基準位置
	private int masu_wh = MS_SIZE;				//マスサイズ
	private int[][] masu_x = null;				//マス表示座標X
	private int[][] masu_y = null;				//マス表示座標Y
	/**
	 * Hit box per square, [row][column][BTN_*], equal to the drawn cell.
	 */
	private int[][][] masu_btn = null;			//マス入力座標
	/**
	 * Counts Monte Carlo playouts: 1 for the first, and each later playout restarts from monte_x,
	 * monte_y until MONTE_MAX.
	 */
	private int monte_cnt = 0;					//モンテカルロ法の試行回数
	private int monte_x = 0;					//モンテカルロ法の開始位置X
	private int monte_y = 0;					//モンテカルロ法の開始位置Y

	private Thread thread = null;
	/**
	 * Set by the analyse button; the worker loop ends at its next check and then skips the
	 * completion step.
	 */
	private volatile boolean stopflg = false;	//解析処理中断フラグ
	/**
	 * While true, the worker loop spins without taking positions; the worker clears the flag at
	 * its start and at its end.
	 */
	private boolean continueflg = false;		//解析処理一時停止フラグ
	//一時停止機能の使用フラグ
	private final boolean CONTINUE_USE_FLG = false;
	/**
	 * When false, screen 1 keeps showing the edited board during analysis.
	 */
	private boolean DSPKATEIFLG = true;			//検討過程表示中かフラグ

	/**
	 * Row 0 is always '解析終了', the entry that leaves the list; analysed rows follow it.
	 */
	private ArrayList<String> views = null;		//解析結果リスト内容
	/**
	 * Maps a position key (board pattern plus next move) to the use count of the first TeBoard
	 * seen with it; name_hash, win_hash, lose_hash and draw_hash share these keys.
	 */
	private HashMap<String, Integer> unique_hash = null;	//一意結果リスト用ハッシュマップ
	private HashMap<String, String> name_hash = null;		//一意結果リスト用ハッシュマップ
	private HashMap<String, Integer> win_hash = null;		//一意結果リスト用ハッシュマップ
	private HashMap<String, Integer> lose_hash = null;		//一意結果リスト用ハッシュマップ
	private HashMap<String, Integer> draw_hash = null;		//一意結果リスト用ハッシュマップ
	/**
	 * Board and next-move mark for screen 2, loaded from preferences by setScrn.
	 */
	private int[][] ishi_sts_out = null;		//石の設置状態バッファ
	private int[][] ishi_koho_out = null;		//“次の一手”となる石の設置状態バッファ
	private int teban_win_out = 0;					//開始手番側の勝ち回数
	private int teban_draw_out = 0;					//引き分け回数
	private int teban_lose_out = 0;					//開始手番側の負け回数
	private int teban_out = IS_KURO;					//手番

	private int next_x_out = 0;					//次の一手の位置
	private int next_y_out = 0;					//次の一手の位置

	/**
	 * keylist[n] is the position key for views[n+1], because views carries the extra leading row.
	 */
	private ArrayList<String> keylist = null;	//パターンキーリスト
	/**
	 * Maps each TeBoard.JIS string to its index; chgKeyPtn reads the index back as base-3 digits.
	 */
	private HashMap<String, Integer> jis_hash = null;	//JISのHashMap

	//ＣＰＵプレイヤー
	private BaseAI ai_1 = null;					//ＣＰＵロジック

	/**
	 * Used by rand to pick the next Monte Carlo position.
	 */
	Random rnd = new Random();

	/**
	 * コンストラクタ
	 * @param holder			サーフェイスホルダ
	 * @param context			起動元アクティビティ
	 * @param handler			ハンドラ
	 */
	public MainThread(SurfaceHolder holder, MainActivity context, Handler handler) {

		// All layout values below are computed once, from the default display size at
		// construction.
		this.holder = holder;
		this.context = context;
		this.handler = handler;

		//設定情報取得
		appName = this.context.getResources().getString(this.context.getResources().getIdentifier("app_name", "string", this.context.getPackageName()));

		//スクリーンサイズ取得
		Display display = ((WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		SCREEN_WIDTH = display.getWidth();
		SCREEN_HEIGHT = display.getHeight();
		CENTER_X = SCREEN_WIDTH/2;
		CENTER_Y = SCREEN_HEIGHT/2;

		//プリファレンス初期化
		preferences =  this.context.getSharedPreferences(appName, Context.MODE_PRIVATE);	//プリファレンスデータの取得
		// Editor shared by setViews, dspViewList and the result button; each writer commits its
		// own batch.
		editor = preferences.edit();													//プリファレンスデータ編集

		//アラート初期化
		alertDialog1 = new AlertDialog.Builder(this.context);
		// Separate builders, so showDialogMessage1 and showDialogMessage2 keep their own title,
		// button and message.
		alertDialog2 = new AlertDialog.Builder(this.context);
		
		pBLACK = new Paint();
		pBLACK.setColor(Color.BLACK);
		pBLACK2 = new Paint();
		pBLACK2.setColor(Color.BLACK);
		pBLACK2.setStyle(Paint.Style.STROKE);	//枠表示
		pBLACK2.setStrokeWidth(1);
		pWHITE = new Paint();
		pWHITE.setColor(Color.WHITE);
		pWHITE.setTextSize(30);
		pWHITE2 = new Paint();
		pWHITE2.setColor(Color.WHITE);
		pWHITE2.setTextSize(14);
		pWHITE2.setStyle(Paint.Style.STROKE);	//枠表示
		pWHITE2.setStrokeWidth(5);
		pYELLOW = new Paint();
		pYELLOW.setColor(Color.YELLOW);
		pYELLOW.setTextSize(30);
		pYELLOW.setStyle(Paint.Style.STROKE);	//枠表示
		pYELLOW.setStrokeWidth(2);
		pMAGENTA = new Paint();
		pMAGENTA.setColor(Color.MAGENTA);
		pMAGENTA.setTextSize(30);
		pMAGENTA.setStrokeWidth(2);
		pBLUE = new Paint();
		pBLUE.setTextSize(30);
		pBLUE.setColor(Color.BLUE);
		pRED = new Paint();
		pRED.setColor(Color.RED);
		pRED.setTextSize(30);
		pGREEN = new Paint();
		pGREEN.setColor(Color.GREEN);
		// Stone paints indexed by IS_SIRO and IS_KURO.
		pISHI = new Paint[2];
		pISHI[IS_SIRO] = new Paint();
		pISHI[IS_SIRO].setColor(Color.WHITE);
		pISHI[IS_KURO] = new Paint();
		pISHI[IS_KURO].setColor(Color.BLACK);

		// Input palette indexed by IN_*: index 0 draws a dashed outline for the cycling mode, 1
		// and 2 draw solid stones, and index 3 stays null because the eraser button draws no
		// stone.
		pISHI2 = new Paint[4];
		pISHI2[IN_ALL] = new Paint();
		pISHI2[IN_ALL].setColor(Color.BLACK);
		pISHI2[IN_ALL].setPathEffect(new DashPathEffect(new float[] { 5, 5 }, 0));
		pISHI2[IN_ALL].setStyle(Paint.Style.STROKE);	//枠表示
		pISHI2[IN_ALL].setStrokeWidth(3);
		pISHI2[IN_SIRO] = new Paint();
		pISHI2[IN_SIRO].setColor(Color.WHITE);
		pISHI2[IN_KURO] = new Paint();
		pISHI2[IN_KURO].setColor(Color.BLACK);

        pISHI3 = new Paint[2];
        pISHI3[INIS_KOHO] = new Paint();
        pISHI3[INIS_KOHO].setColor(Color.BLUE);
        pISHI3[INIS_KOHO].setPathEffect(new DashPathEffect(new float[] { 5, 5 }, 0));
        pISHI3[INIS_KOHO].setStyle(Paint.Style.STROKE);	//枠表示
        pISHI3[INIS_KOHO].setStrokeWidth(3);
        pISHI3[INIS_SEL] = new Paint();
        pISHI3[INIS_SEL].setColor(Color.YELLOW);
        pISHI3[INIS_SEL].setPathEffect(new DashPathEffect(new float[] { 5, 5 }, 0));
        pISHI3[INIS_SEL].setStyle(Paint.Style.STROKE);	//枠表示
        pISHI3[INIS_SEL].setStrokeWidth(3);

		//石格子表示
        board_wh = MS_NUM * MS_SIZE;
        // Shifted 40 pixels left of centre: with a 1080-pixel width, board_x = 540 - 240 - 40 =
        // 260, and with board_y 150 the board spans y 150 to 630.
        board_x = CENTER_X - board_wh/2 - 40;	//石盤木表示基準位置
        board_y = 150;	//石盤木表示基準位置

		//座標値編集
		int x_start = board_x;											//始点座標
		int y_start = board_y;											//始点座標
		masu_x = new int[MS_NUM][MS_NUM];								//マス表示座標X
		masu_y = new int[MS_NUM][MS_NUM];								//マス表示座標Y
		ishi_sts = new int[MS_NUM][MS_NUM];								//石の設置状態バッファ		-1:なし、0:白石、1:黒石
		ishi_koho = new int[MS_NUM][MS_NUM];							//“次の一手”となる石の設置状態バッファ
		ishi_sts_out = new int[MS_NUM][MS_NUM];								//石の設置状態バッファ
		ishi_koho_out = new int[MS_NUM][MS_NUM];							//“次の一手”となる石の設置状態バッファ
		//入力可能領域
		masu_btn = new int[MS_NUM][MS_NUM][BTN_MAX];					//マス入力座標
		// masu_y.length and masu_x[i].length are both MS_NUM, so i walks rows and j walks columns.
		for (int i=0; i<masu_y.length; i++) {
			for (int j=0; j<masu_x[i].length; j++) {
				masu_x[i][j] = x_start + MS_SIZE * j;					//マス表示座標
				masu_y[i][j] = y_start + MS_SIZE * i;					//マス表示座標
				// IS_NONE and INIS_NONE (-1) mean empty in every board buffer; the drawing code skips
				// them and uses 0 or 1 directly as an index into the two-element paint arrays, so no
				// other values may be stored.
				ishi_sts[i][j] = IS_NONE;									//石の設置状態バッファ
				ishi_koho[i][j] = INIS_NONE;									//“次の一手”となる石の設置状態バッファ
				ishi_sts_out[i][j] = IS_NONE;									//石の設置状態バッファ
				ishi_koho_out[i][j] = INIS_NONE;									//“次の一手”となる石の設置状態バッファ
				masu_btn[i][j][BTN_X] = masu_x[i][j];					//マス入力座標x
				masu_btn[i][j][BTN_Y] = masu_y[i][j];					//マス入力座標y
				masu_btn[i][j][BTN_W] = MS_SIZE;						//マス入力座標幅
				masu_btn[i][j][BTN_H] = MS_SIZE;						//マス入力座標高さ
			}
		}
		//初期設定
		ishi_sts[3][3] = IS_SIRO;
		// Starting four stones: white on (3,3) and (4,4), black on (3,4) and (4,3); none of the
		// edit modes empties these four squares.
		ishi_sts[4][4] = IS_SIRO;
		ishi_sts[3][4] = IS_KURO;
		ishi_sts[4][3] = IS_KURO;

		//退避領域
		points = new ArrayList<Point>();
		backboards = new ArrayList<int[][][]>();
		views = new ArrayList<String>();
		keylist = new ArrayList<String>();
		unique_hash = new HashMap<String, Integer>();
		name_hash = new HashMap<String, String>();
		win_hash = new HashMap<String, Integer>();
		lose_hash = new HashMap<String, Integer>();
		draw_hash = new HashMap<String, Integer>();
		jis_hash = new HashMap<String, Integer>();

		
		// Builds the reverse lookup: the string at JIS[i] maps to i.
		for(int i=0; i < TeBoard.JIS.length; i++) {
			jis_hash.put(TeBoard.JIS[i], i);
		}

		// The AI object receives the activity through its context field right after construction.
		ai_1 = new AISouatari4M();
		((AISouatari4M) ai_1).context = context;

	}

	/**
	 * 初期処理
	 */
	public void init() {

	}

	/**
	 * 終了処理
	 */
	public void exit() {

	}

	/**
	 * スレッドループ処理
	 */
	public void run() {

		//初期化
		init();

		// lockCanvas returns null while the surface is not ready; that frame is skipped and
		// nothing is posted.
		Canvas canvas = null;

		while(loopFlg) {
			try {
				//画面描画
				canvas = holder.lockCanvas();
				if (canvas != null) {
					//メイン処理
					synchronized (holder) {
						// Drawing holds the holder lock, the same lock setThreadLoop takes, so a
						// stop request waits for the frame in progress.
						mainProc(canvas);
					}
				}
			}catch (Exception e) {
				//例外
				e.printStackTrace();
			}
			finally {
				// Unlocks in finally, so a drawing exception, which is only printed, still posts
				// the frame.
				if (canvas != null) {
					holder.unlockCanvasAndPost(canvas);
				}
			}
		}

		exit();
	}

	/**
	 * スレッドループ継続フラグ設定
	 * @param loop
	 */
	public void setThreadLoop(boolean loop) {
		synchronized (holder) {
			loopFlg = loop;
		}
	}

	/**
	 * タッチイベント
	 */
	public boolean onTouchEvent(MotionEvent event) {

		// Touches arrive on the caller's thread, not inside run, and reach the same handlers with
		// a null canvas; the method returns true in every case.
		switch(scrn) {
		case SCRN_GAME_001:
			scrnGame001(null, event);
			break;
		case SCRN_GAME_002:
			scrnGame002(null, event);
			break;
		case SCRN_GAME_003:
			break;
		case SCRN_GAME_004:
			break;
		default:
			break;
		}

		return true;
	}

	/**
	 * メインスレッド処理
	 * @param canvas
	 */
	private void mainProc(Canvas canvas) {
		//画面背景の領域のみ描画
		canvas.drawRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, pBLACK);

		// The first call passes no canvas and no event, so it only computes button layout; the
		// second call draws.
		switch(scrn) {
		case SCRN_GAME_001:
			scrnGame001(null, null);
			scrnGame001(canvas, null);
			break;
		case SCRN_GAME_002:
			scrnGame002(null, null);
			scrnGame002(canvas, null);
			break;
		case SCRN_GAME_003:
			break;
		case SCRN_GAME_004:
			break;
		default:
			break;
		}
	}

	/**
	 * 初期画面 描画処理 および タッチイベント
	 * @param canvas	[NotNull]描画実行
	 * @param event		[NotNull]タッチイベント実行
	 */
	private void scrnGame001(Canvas canvas, MotionEvent event) {
		//ボタン表示パラメータ設定
		int[] button_kaiseki = new int[BTN_MAX];
		// Button rectangles are recomputed on every draw and every touch, so drawing and hit
		// testing share the same geometry.
		int[] button_teban = new int[BTN_MAX];
		int[] button_reset = new int[BTN_MAX];
		int[][] button_input = new int[4][BTN_MAX];
		int[] button_tansaku = new int[BTN_MAX];
		int[] button_back = new int[BTN_MAX];
		int[] button_result = new int[BTN_MAX];
		String kaiseki_str = "解　析";
		String tansaku_str = "手を進める";
		//表示用文字数
		String button_str_kaiseki = "解　析";
		if (fukasaswt == TANSAKU_BINOU) {
			button_str_kaiseki = "次の一手";
		} else if (kaisekiflg) {
			button_str_kaiseki = "停　止";
		}

		// Sits right of centre: with text size 30 and a three-character label, the width is 92 and
		// x = CENTER_X + 46 + 10.
		button_kaiseki[BTN_X] = CENTER_X + ((int)(pWHITE.getTextSize()*button_str_kaiseki.length())+BTN_W_HOSEI)/2 + 10;
		// FontMetrics.top is negative, so adding it places the rectangle's top at the text's
		// ascent above the baseline board_y + board_wh + 240 that drawText uses.
		button_kaiseki[BTN_Y] = (int)(board_y + board_wh + 240 + pWHITE.getFontMetrics().top);
		button_kaiseki[BTN_W] = (int)(pWHITE.getTextSize()*button_str_kaiseki.length())+BTN_W_HOSEI;
		button_kaiseki[BTN_H] = (int)(pWHITE.getFontMetrics().bottom - pWHITE.getFontMetrics().top);

		// A 60-pixel cell showing the side to move, 70 pixels right of the board's left edge and
		// 60 below the board.
		button_teban[BTN_X] = board_x + 70;
		button_teban[BTN_Y] = board_y + board_wh + 60;
		button_teban[BTN_W] = 60;
		button_teban[BTN_H] = 60;

		// Four 60-pixel cells, left to right, for IN_ALL, IN_SIRO, IN_KURO and IN_DEL, so index i
		// matches input_sel.
		button_input[0][BTN_X] = CENTER_X;
		button_input[0][BTN_Y] = board_y + board_wh + 60;
		button_input[0][BTN_W] = 60;
		button_input[0][BTN_H] = 60;
		button_input[1][BTN_X] = CENTER_X + 60;
		button_input[1][BTN_Y] = board_y + board_wh + 60;
		button_input[1][BTN_W] = 60;
		button_input[1][BTN_H] = 60;
		button_input[2][BTN_X] = CENTER_X + 120;
		button_input[2][BTN_Y] = board_y + board_wh + 60;
		button_input[2][BTN_W] = 60;
		button_input[2][BTN_H] = 60;
		button_input[3][BTN_X] = CENTER_X + 180;
		button_input[3][BTN_Y] = board_y + board_wh + 60;
		button_input[3][BTN_W] = 60;
		button_input[3][BTN_H] = 60;
		
		switch (fukasaswt) {
		case TANSAKU_FUKASA:
			tansaku_str = "深さ優先探索";
			break;
		case TANSAKU_HABA:
			tansaku_str = "幅優先探索";
			break;
		case TANSAKU_MONTE:
			tansaku_str = "モンテカルロ法";
			break;
		case TANSAKU_BINOU:
			tansaku_str = "人工微能";
			break;
		}

		// Centred under the board: the width is label length times 30 plus 2, and x is CENTER_X
		// minus half of it.
		button_tansaku[BTN_X] = CENTER_X - ((int)(pWHITE.getTextSize()*tansaku_str.length())+BTN_W_HOSEI)/2;
		button_tansaku[BTN_Y] = (int)(board_y + board_wh + 330 + pWHITE.getFontMetrics().top);
		button_tansaku[BTN_W] = (int)(pWHITE.getTextSize()*tansaku_str.length())+BTN_W_HOSEI;
		button_tansaku[BTN_H] = (int)(pWHITE.getFontMetrics().bottom - pWHITE.getFontMetrics().top);

		button_back[BTN_X] = CENTER_X - ((int)(pWHITE.getTextSize()*4)+BTN_W_HOSEI)/2;
		button_back[BTN_Y] = (int)(board_y + board_wh + 390 + pWHITE.getFontMetrics().top);
		button_back[BTN_W] = (int)(pWHITE.getTextSize()*4)+BTN_W_HOSEI;
		button_back[BTN_H] = (int)(pWHITE.getFontMetrics().bottom - pWHITE.getFontMetrics().top);

		// Placed left of the reset button: with text size 30, x = CENTER_X - 46 - 122 - 10 =
		// CENTER_X - 178.
		button_result[BTN_X] = CENTER_X - ((int)(pWHITE.getTextSize()*kaiseki_str.length())+BTN_W_HOSEI)/2 - ((int)(pWHITE.getTextSize()*4)+BTN_W_HOSEI) - 10;
		button_result[BTN_Y] = (int)(board_y + board_wh + 240 + pWHITE.getFontMetrics().top);
		button_result[BTN_W] = (int)(pWHITE.getTextSize()*4)+BTN_W_HOSEI;
		button_result[BTN_H] = (int)(pWHITE.getFontMetrics().bottom - pWHITE.getFontMetrics().top);

		// A three-character width centred on CENTER_X, on the same baseline as the analyse and
		// result buttons.
		button_reset[BTN_X] = CENTER_X - ((int)(pWHITE.getTextSize()*3)+BTN_W_HOSEI)/2;
		button_reset[BTN_Y] = (int)(board_y + board_wh + 240 + pWHITE.getFontMetrics().top);
		button_reset[BTN_W] = (int)(pWHITE.getTextSize()*3)+BTN_W_HOSEI;
		button_reset[BTN_H] = (int)(pWHITE.getFontMetrics().bottom - pWHITE.getFontMetrics().top);

		if (canvas != null) {
			//描画
			canvas.drawText(kaisekiflg ? ((kaiseki2flg>0) ? "解析中... 処理待ち盤面数："+opens.size() : "【石を置く場所をタッチしてください】") : "【石を配置してください】", board_x, board_y - 50, pWHITE);

			// Green board fill; each cell then gets a black 1-pixel frame.
			canvas.drawRect(board_x, board_y, board_x+board_wh, board_y+board_wh, pGREEN);
			for (int i=0; i<masu_y.length; i++) {
				for (int j=0; j<masu_x[i].length; j++) {
					//マス目
					canvas.drawRect(masu_x[i][j], masu_y[i][j], masu_x[i][j]+masu_wh, masu_y[i][j]+masu_wh, pBLACK2);			//枠

					//解析中は検討過程の盤面を表示
					if (DSPKATEIFLG && kaiseki2flg != 0 && v_ishi_sts != null) {
						// Candidate marks are not drawn in this branch.
						if (v_ishi_sts[i][j] != IS_NONE) {
							canvas.drawCircle(masu_x[i][j]+masu_wh/2, masu_y[i][j]+masu_wh/2, masu_wh/2-5, pISHI[v_ishi_sts[i][j]]);			//石表示
						}
					} else {
						if (ishi_sts[i][j] != IS_NONE) {
							canvas.drawCircle(masu_x[i][j]+masu_wh/2, masu_y[i][j]+masu_wh/2, masu_wh/2-5, pISHI[ishi_sts[i][j]]);			//石表示
						}
						// The candidate ring is drawn over any stone in the same cell.
						if (ishi_koho[i][j] != INIS_NONE) {
							canvas.drawCircle(masu_x[i][j]+masu_wh/2, masu_y[i][j]+masu_wh/2, masu_wh/2-5, pISHI3[ishi_koho[i][j]]);			//石表示
						}
					}
				}
			}

			// Red while the search runs (1), magenta once it has finished (2).
			if (kaiseki2flg > 0) {
				canvas.drawText("手番側の勝ち："+teban_win, board_x, board_y + 30, kaiseki2flg==1?pRED:pMAGENTA);
				canvas.drawText("引き分け："+teban_draw, board_x, board_y + 70, kaiseki2flg==1?pRED:pMAGENTA);
				canvas.drawText("手番側の負け："+teban_lose, board_x, board_y + 110, kaiseki2flg==1?pRED:pMAGENTA);
			}

			canvas.drawText("【現在の手番】", board_x, board_y + board_wh + 55, pWHITE);
			canvas.drawRect(button_teban[BTN_X], button_teban[BTN_Y], button_teban[BTN_X]+button_teban[BTN_W], button_teban[BTN_Y]+button_teban[BTN_H], pGREEN);
			// The stone is drawn at the centre of button_teban's 60-pixel cell, since masu_wh/2 +
			// 70 matches that button's x offset.
			canvas.drawCircle(board_x+masu_wh/2+70, board_y + board_wh + 60+masu_wh/2, masu_wh/2-5, pISHI[teban]);			//石表示

			canvas.drawText("【入力】", CENTER_X + 60, board_y + board_wh + 55, pWHITE);
			for (int i=0; i<4; i++) {
				canvas.drawRect(button_input[i][BTN_X], button_input[i][BTN_Y], button_input[i][BTN_X]+button_input[i][BTN_W], button_input[i][BTN_Y]+button_input[i][BTN_H], pGREEN);
				if (i != IN_DEL) {
					canvas.drawCircle(button_input[i][BTN_X]+masu_wh/2, button_input[i][BTN_Y]+masu_wh/2, masu_wh/2-5, pISHI2[i]);			//石表示
				}
			}
			// A yellow frame marks the current input mode.
			canvas.drawRect(button_input[input_sel][BTN_X], button_input[input_sel][BTN_Y], button_input[input_sel][BTN_X]+button_input[input_sel][BTN_W], button_input[input_sel][BTN_Y]+button_input[input_sel][BTN_H], pYELLOW);

			// Hidden while analysing; a touch on the reset area is also refused then.
			if (!kaisekiflg) {
				drawBtnRect(canvas, button_reset, pBLUE);			//リセットボタン
				canvas.drawText("クリア", button_reset[BTN_X], board_y + board_wh + 240, pWHITE);			//リセットボタン
			}

			drawBtnRect(canvas, button_kaiseki, pBLUE);			//解析テーブルボタン
			canvas.drawText(button_str_kaiseki, button_kaiseki[BTN_X], board_y + board_wh + 240, pWHITE);			//解析テーブルボタン
			if (!kaisekiflg) {
				drawBtnRect(canvas, button_tansaku, pBLUE);			//解析パラメータボタン
				canvas.drawText(tansaku_str, button_tansaku[BTN_X], board_y + board_wh + 330, pWHITE);			//解析パラメータボタン
			}
			// The back button appears only while saved boards exist.
			if (backboards.size() > 0) {
				drawBtnRect(canvas, button_back, pBLUE);			//戻るボタン
				canvas.drawText("手を戻す", button_back[BTN_X], board_y + board_wh + 390, pWHITE);			//戻るボタン
			}

			// views gains its leading row from setViews, so after a completed search this holds
			// even when no analysed rows were kept.
			if (kaiseki2flg == 2 && views.size() > 0) {
				drawBtnRect(canvas, button_result, pBLUE);			//解析結果ボタン
				canvas.drawText("解析結果", button_result[BTN_X], board_y + board_wh + 240, pWHITE);			//解析結果ボタン
			}

		}else if(event != null) {
			//ボタン
			for (int i=0; i<masu_y.length; i++) {
				for (int j=0; j<masu_x[i].length; j++) {
					// A touch lands on at most one square, and the handler returns after it, so
					// the buttons below are not tested.
					if (touchBtnRect(event, masu_btn[i][j], MotionEvent.ACTION_DOWN)) {
						if (kaisekiflg) {
							// During analysis only squares marked as candidates react, and only while
							// no search runs; the touched one becomes the selected mark and an
							// analysis starting from that move begins.
							if (ishi_koho[i][j] == INIS_KOHO && (thread == null || !thread.isAlive())) {
								//過去候補を未選択にする
								for (int c=0; c < points.size(); c++) {
									// points may list a square more than once, once for each
									// flanking direction; each entry is set back to INIS_KOHO.
									ishi_koho[points.get(c).y][points.get(c).x] = INIS_KOHO;
								}
								//タッチした石箇所のみ選択状態にする
								ishi_koho[i][j] = INIS_SEL;
								// A fresh pending list holding only the root position: the touched
								// move for the side to move, with no parent.
								opens = new ArrayList<TeBoard>();
								// Saved so that each Monte Carlo playout can restart from the same
								// move.
								monte_x = j;
								monte_y = i;
								monte_cnt = 1;	//開始
								opens.add(new TeBoard(teban, j, i, ishi_sts, null));
								stopflg = false;
								continueflg = false;
								// Tallies from any earlier run are cleared before the new worker
								// starts, so setViews sees only this run.
								views.clear();
								keylist.clear();
								unique_hash.clear();
								name_hash.clear();
								win_hash.clear();
								lose_hash.clear();
								draw_hash.clear();
								// The search runs on its own thread so drawing continues; the
								// drawing thread reads opens, v_ishi_sts and the counters
								// meanwhile.
								thread = new Thread(new Runnable(){

									@Override
									public void run() {
										teban_win = 0;
										teban_draw = 0;
										teban_lose = 0;
										kaiseki2flg = 1;
										v_ishi_sts = null;
										// Ends when no positions remain or stopflg is set; Monte
										// Carlo runs keep opens non-empty by re-adding the root
										// until MONTE_MAX playouts are done.
										while (opens.size() > 0 && !stopflg) {

											//一時停止中は待機
											if (continueflg) {
												// continue re-tests the loop condition, so stopflg
												// can still end the wait.
												continue;
											}
											continueflg = false;

											//解析処理
											int next = 0;
											// Depth-first takes the newest entry (a stack),
											// breadth-first the oldest (a queue) and Monte Carlo a
											// random one; any other mode takes index 0.
											switch(fukasaswt) {
											case TANSAKU_FUKASA:
												next = opens.size()-1;
												break;
											case TANSAKU_HABA:
												next = 0;
												break;
											case TANSAKU_MONTE:
												next = rand(opens.size());
												break;
											default:
												break;
											}
											TeBoard editboard = opens.remove(next);
											//モンテカルロ法の場合は残りの候補を破棄
											if (fukasaswt == TANSAKU_MONTE) {
												// Monte Carlo keeps only the picked child, so each
												// playout follows one random line of play to the
												// end.
												opens.clear();
											}
											int x = editboard.point.x;
											int y = editboard.point.y;
											// The stone is placed on the TeBoard's own board,
											// which also becomes the board drawn on screen 1.
											v_ishi_sts = editboard.ishi_sts;
											int teban_seikan = editboard.teban;
											v_ishi_sts[y][x] = teban_seikan;
											//8方向ひっくり返し処理
											for (int c=-1; c < 2; c++) {
												for (int d=-1; d < 2; d++) {
													// For each of the 8 neighbours holding an opponent
													// stone, the code walks outward; e=0 is that
													// neighbour itself.
													if (x+d >= 0 && y+c >= 0 && x+d < MS_NUM && y+c < MS_NUM && (d != 0 || c != 0) && v_ishi_sts[y+c][x+d] != IS_NONE && v_ishi_sts[y+c][x+d] != teban_seikan) {
														//追加8回ループ処理
														for (int e=0; e < MS_NUM; e++) {
															// xx and yy step e squares beyond the neighbour
															// along (d, c); a zero component keeps that
															// coordinate fixed.
															int xx = (x+d);
															int yy = (y+c);
															if (d == -1) {
																xx = (x+d)-e;
															} else if (d == 1) {
																xx = (x+d)+e;
															}
															if (c == -1) {
																yy = (y+c)-e;
															} else if (c == 1) {
																yy = (y+c)+e;
															}
															// An empty or off-board square ends the direction
															// with no flips.
															if (xx >= 0 && yy >= 0 && xx < MS_NUM && yy < MS_NUM && v_ishi_sts[yy][xx] != IS_NONE) {
																if (v_ishi_sts[yy][xx] == teban_seikan) {
																	// On reaching an own stone, the code fills from the
																	// neighbour up to it. Example: a stone placed at
																	// (2,2), opponents at (3,3) and (4,4), own at (5,5):
																	// d=c=1, the walk stops at e=2 with xx=5, and f=0..1
																	// flips (3,3) and (4,4).
																	if (xx > (x+d)) {
																		if (yy > (y+c)) {
																			for (int f=0; f < (xx-(x+d)); f++) {
																				v_ishi_sts[(y+c)+f][(x+d)+f] = teban_seikan;
																			}
																		} else if (yy < (y+c)) {
																			for (int f=0; f < (xx-(x+d)); f++) {
																				v_ishi_sts[(y+c)-f][(x+d)+f] = teban_seikan;
																			}
																		} else {
																			for (int f=0; f < (xx-(x+d)); f++) {
																				v_ishi_sts[(y+c)][(x+d)+f] = teban_seikan;
																			}
																		}
																	} else if (xx < (x+d)) {
																		if (yy > (y+c)) {
																			for (int f=0; f < (yy-(y+c)); f++) {
																				v_ishi_sts[(y+c)+f][(x+d)-f] = teban_seikan;
																			}
																		} else if (yy < (y+c)) {
																			for (int f=0; f < ((y+c)-yy); f++) {
																				v_ishi_sts[(y+c)-f][(x+d)-f] = teban_seikan;
																			}
																		} else {
																			for (int f=0; f < ((x+d)-xx); f++) {
																				v_ishi_sts[(y+c)][(x+d)-f] = teban_seikan;
																			}
																		}
																	} else {
																		if (yy > (y+c)) {
																			for (int f=0; f < (yy-(y+c)); f++) {
																				v_ishi_sts[(y+c)+f][(x+d)] = teban_seikan;
																			}
																		} else if (yy < (y+c)) {
																			for (int f=0; f < ((y+c)-yy); f++) {
																				v_ishi_sts[(y+c)-f][(x+d)] = teban_seikan;
																			}
																		}
																	}
																	// Only the first own stone in a direction bounds the
																	// flip.
																	break;
																}
															} else {
																//ループを抜け出す
																break;
															}

														}
													}
												}
											}
											//手番交代
											teban_seikan = 1 - teban_seikan;
											//石を配置できる位置を検索
											boolean boolMove = kaiseki(teban_seikan, v_ishi_sts, opens, editboard);
											//置けない場合は相手番で検索
											if (!boolMove) {
												// The next side has no move, so the side that just
												// moved plays again, and TeBoards for its moves are
												// queued.
												boolMove = kaiseki(1 - teban_seikan, v_ishi_sts, opens, editboard);
												//石を配置できる位置がない場合
												if (!boolMove) {
													// Neither side can move: the game is over and is
													// scored by stone count for the side that was to
													// move when analysis started.
													int hantei = 0;			//判定
													int teban1_cnt = 0;
													int teban0_cnt = 0;
													for (int c=0; c < MS_NUM; c++) {
														for (int d=0; d < MS_NUM; d++) {
															if (v_ishi_sts[c][d] == teban) {
																teban1_cnt++;
															} else if (v_ishi_sts[c][d] != teban && v_ishi_sts[c][d] != IS_NONE) {
																teban0_cnt++;
															}
														}
													}
													// More stones for the starting side is a win, fewer
													// a loss and equal a draw; empty squares count for
													// nobody.
													if (teban1_cnt > teban0_cnt) {
														teban_win++;
														hantei = 1;
													} else if (teban1_cnt < teban0_cnt) {
														teban_lose++;
														hantei = -1;
													} else {
														teban_draw++;
														hantei = 0;
													}

													//統計
													TeBoard re = editboard;
													// Numbers newly seen positions along this path, so
													// labels restart at 盤面1 for each finished game.
													int kk = 1;
													// Walks from the final position back through src_te;
													// the root, the touched start move whose src_te is
													// null, is not tallied.
													while (re.src_te != null) {
														// Board pattern plus next move identifies a
														// position-and-move pair across games.
														String pkey = re.getKeyPtn()+re.getKeyNextTe();
														// The first time a key appears, its use count and
														// label are stored; later games only add to its
														// counters.
														if (unique_hash.get(pkey) == null) {
															unique_hash.put(pkey, re.use_cnt);
															name_hash.put(pkey, "盤面" + kk + " 次手:" + re.getNextTe());
															kk++;
														}
														if (hantei > 0) {
															if (win_hash.get(pkey) == null) {
																win_hash.put(pkey, 1);
															} else {
																win_hash.put(pkey, win_hash.get(pkey)+1);
															}
														} else if (hantei < 0) {
															if (lose_hash.get(pkey) == null) {
																lose_hash.put(pkey, 1);
															} else {
																lose_hash.put(pkey, lose_hash.get(pkey)+1);
															}
														} else {
															if (draw_hash.get(pkey) == null) {
																draw_hash.put(pkey, 1);
															} else {
																draw_hash.put(pkey, draw_hash.get(pkey)+1);
															}
														}
														re = re.src_te;
													}

													//再設定
													if (fukasaswt == TANSAKU_MONTE) {
														// A finished playout under MONTE_MAX restarts from
														// the root, with a fresh root TeBoard in opens, and
														// the loop continues; the playout that reaches
														// MONTE_MAX builds the result rows instead.
														if (monte_cnt < MONTE_MAX) {
															//再度テスト
															monte_cnt++;
															opens.clear();
															System.gc();
															opens.add(new TeBoard(teban, monte_x, monte_y, ishi_sts, null));
															continue;
														} else {
															//表示用
															setViews();
														}
													}
												}
											}
										}
										//最後まで辿り着いたら
										if (!stopflg) {
											//派生盤面作り
											kaiseki2flg = 2;
											// A search that ended without a stop marks completion
											// and builds the rows; a Monte Carlo run that reaches
											// this point has already built them once.
											setViews();

										}

										//繰り返し解析継続解除
										continueflg = false;
									}
								});
								thread.start();
							}
						} else {
							//入力設定内容に応じてセット
							switch(input_sel) {
							// Cycling mode: an empty square becomes white, white becomes black and
							// black becomes empty, since IS_NONE + 1 = IS_SIRO and IS_SIRO + 1 =
							// IS_KURO.
							case IN_ALL:
								//中央4マスは白黒のみ切替
								if ((j == 3 || j == 4) && (i == 3 || i == 4)) {
									// The centre four squares only switch between black and white.
									ishi_sts[i][j] = (ishi_sts[i][j]==IS_KURO)?IS_SIRO:IS_KURO;
								} else {
									//未入力-->白-->黒-->未入力の順で選択を繰り返す
									ishi_sts[i][j] = (ishi_sts[i][j]==IS_KURO)?(IS_NONE):(ishi_sts[i][j]+1);
								}
								break;
							case IN_SIRO:
								ishi_sts[i][j] = IS_SIRO;
								break;
							case IN_KURO:
								ishi_sts[i][j] = IS_KURO;
								break;
							case IN_DEL:
								// The eraser leaves the centre four squares alone.
								if ((j != 3 && j != 4) || (i != 3 && i != 4)) {
									ishi_sts[i][j] = IS_NONE;
								}
								break;
							}
						}
						return;
					}
				}
			}
			// Switches the side to move, except during analysis.
			if (touchBtnRect(event, button_teban, MotionEvent.ACTION_DOWN)) {
				if (kaisekiflg) {
					return;
				}
				//タッチ：白黒反転
				teban = (teban==IS_SIRO)?IS_KURO:IS_SIRO;
			} else {
				// Selecting an input mode is refused during analysis.
				for (int i=0; i<4; i++) {
					if (touchBtnRect(event, button_input[i], MotionEvent.ACTION_DOWN)) {
						if (kaisekiflg) {
							return;
						}
						//モード切替：白黒消
						input_sel = i;
						return;
					}
				}
				if (touchBtnRect(event, button_reset, MotionEvent.ACTION_DOWN)) {
					if (kaisekiflg) {
						return;
					}
					//石格子初期化処理
					ishi_sts = new int[MS_NUM][MS_NUM];			//石の設置状態バッファ
					// Fresh arrays rather than cleared ones; the starting four stones are set
					// again below.
					ishi_koho = new int[MS_NUM][MS_NUM];		//“次の一手”となる石の設置状態バッファ
					for (int i=0; i<masu_y.length; i++) {
						for (int j=0; j<masu_x[i].length; j++) {
							ishi_sts[i][j] = IS_NONE;			//石の設置状態バッファ
							ishi_koho[i][j] = INIS_NONE;		//“次の一手”となる石の設置状態バッファ
						}
					}
					//初期設定
					ishi_sts[3][3] = IS_SIRO;
					ishi_sts[4][4] = IS_SIRO;
					ishi_sts[3][4] = IS_KURO;
					ishi_sts[4][3] = IS_KURO;
					return;
				} else if (touchBtnRect(event, button_kaiseki, MotionEvent.ACTION_DOWN)) {
					//解析ボタン処理
					//石格子初期化処理
					ishi_koho = new int[MS_NUM][MS_NUM];		//“次の一手”となる石の設置状態バッファ
					// Every analyse press first removes all candidate marks.
					for (int i=0; i<masu_y.length; i++) {
						for (int j=0; j<masu_x[i].length; j++) {
							ishi_koho[i][j] = INIS_NONE;		//“次の一手”となる石の設置状態バッファ
						}
					}
					// AI mode: asks the AI for one move for the side to move and marks it, without
					// starting a search or entering analysis.
					if (fukasaswt == TANSAKU_BINOU) {
						//配置済みの石数
						int num1 = 0;
						// The stone count is passed to the AI together with the board and the
						// candidate list.
						for (int i=0; i < ishi_sts.length; i++) {
							for (int j=0; j < ishi_sts[i].length; j++) {
								if (ishi_sts[i][j] != IS_NONE) {
									num1++;
								}
							}
						}

						ArrayList<MovePosition> advances = new ArrayList<MovePosition>();
						// Rule.ck fills advances for the side to move; the AI is asked only when
						// it returns true.
						if (Rule.ck(teban, ishi_sts, advances, null)) {
							Log.e("!!!!!!!!!!!!!!", "bbbbbbb");
							final MovePosition mv = ai_1.getMovePosition(teban, num1, ishi_sts, advances);
							Log.e("!!!!!!!!!!!!!!", "mv.x:" + mv.next_p.x + " +mv.y:" + mv.next_p.y);
							// The AI's move gets a blue candidate ring; next_p holds x and y, so
							// the row index is y.
							ishi_koho[mv.next_p.y][mv.next_p.x] = INIS_KOHO;
							showToastMessage("人工微能：現在の手番の推奨手を出力");
						}

						return;
					}
					points.clear();
					// A second press during analysis stops it: the worker sees stopflg at its next
					// loop check, and screen 1 returns to editing with the counters and saved
					// boards cleared.
					if (kaisekiflg) {
						//中断
						if (thread != null) {
							stopflg = true;
							thread = null;
						}
						//元の画面に戻す
						kaisekiflg = !kaisekiflg;
						kaiseki2flg = 0;
						backboards.clear();
						teban_win = 0;
						teban_draw = 0;
						teban_lose = 0;
						teban_out = 0;

						return;
					}
					// Rejects boards whose stones form more than one group. ckBundan marks every
					// stone 8-connected to the first stone found, and any unmarked stone met later
					// starts a second group. Example: lone stones at (0,0) and (7,7) give
					// bundan_cnt 2.
					bundan_ck = new int[MS_NUM][MS_NUM];
					int bundan_cnt = 0;
					for (int i=0; i < MS_NUM; i++) {
						for (int j=0; j < MS_NUM; j++) {
							if (ishi_sts[i][j] != IS_NONE && bundan_ck[i][j] == 0) {
								//分断チェック
								bundan_cnt++;
								if (bundan_cnt == 2) {
									break;
								}
								ckBundan(j, i);
							}
						}
						if (bundan_cnt == 2) {
							break;
						}
					}
					if (bundan_cnt == 2) {
						showToastMessage("石の配置に異常があります");
						return;
					}
					// Marks each empty square where the side to move would flank a run of opponent
					// stones, using the same outward walk as the worker's flip step.
					for (int i=0; i < MS_NUM; i++) {
						for (int j=0; j < MS_NUM; j++) {
							if (ishi_sts[i][j] == IS_NONE) {
								for (int c=-1; c < 2; c++) {
									for (int d=-1; d < 2; d++) {
										if (j+d >= 0 && i+c >= 0 && j+d < MS_NUM && i+c < MS_NUM && (d != 0 || c != 0) && ishi_sts[i+c][j+d] != IS_NONE && ishi_sts[i+c][j+d] != teban) {
											//8回ループ処理
											for (int e=0; e < MS_NUM; e++) {
												int xx = j+d;
												int yy = i+c;
												if (d == -1) {
													xx = (j+d)-e;
												} else if (d == 1) {
													xx = (j+d)+e;
												}
												if (c == -1) {
													yy = (i+c)-e;
												} else if (c == 1) {
													yy = (i+c)+e;
												}
												if (xx >= 0 && yy >= 0 && xx < MS_NUM && yy < MS_NUM && ishi_sts[yy][xx] != IS_NONE) {
													if (ishi_sts[yy][xx] == teban) {
														//手番の石で挟める場合は候補表示
														ishi_koho[i][j] = INIS_KOHO;
														// Added once per flanking direction, so one square
														// can appear several times.
														points.add(new Point(j, i));
														break;
													}
												} else {
													//ループを抜け出す
													break;
												}
											}
										}
									}
								}
							}
						}
					}
					// With no legal move, analysis does not start; otherwise kaisekiflg turns on
					// and board touches choose a start move.
					if (points.size() == 0) {
						showToastMessage("石を置く場所がありません");
						return;
					} else {
						kaisekiflg = !kaisekiflg;
					}
				} else if (touchBtnRect(event, button_tansaku, MotionEvent.ACTION_DOWN)) {
					//石格子初期化処理
					ishi_koho = new int[MS_NUM][MS_NUM];		//“次の一手”となる石の設置状態バッファ
					for (int i=0; i<masu_y.length; i++) {
						for (int j=0; j<masu_x[i].length; j++) {
							ishi_koho[i][j] = INIS_NONE;		//“次の一手”となる石の設置状態バッファ
						}
					}
					if (!kaisekiflg) {
						// Cycles depth-first, breadth-first, Monte Carlo, AI and back; during
						// analysis the press only clears the candidate marks.
						fukasaswt = (fukasaswt==TANSAKU_BINOU)?(TANSAKU_FUKASA):(fukasaswt+1);
					}
				} else if (kaiseki2flg == 2 && views.size() > 0 && touchBtnRect(event, button_result, MotionEvent.ACTION_DOWN)) {
					//解析結果表示ボタン処理
					for (int i=0; i<masu_y.length; i++) {
						// Saves the edited board, mode and side to move so that retMemBanmen can
						// restore them when the user returns from the list.
						for (int j=0; j<masu_x[i].length; j++) {
							editor.putInt("ishi_sts_"+j+"_"+i, ishi_sts[i][j]);
						}
					}
					editor.putInt("fukasaswt", fukasaswt);
					editor.putInt("teban", teban);
					editor.commit();
					// Replaces the activity's content with the result list; screen 1 is where its
					// first row leads back.
					dspViewList(views, SCRN_GAME_001);
					return;
				} else if (backboards.size() > 0 && touchBtnRect(event, button_back, MotionEvent.ACTION_DOWN)) {
					//戻る
					int[][][] backb = backboards.remove(backboards.size()-1);
					points.clear();
					for (int i=0; i<MS_NUM; i++) {
						for (int j=0; j<MS_NUM; j++) {
							ishi_sts[i][j] = backb[0][i][j];
							ishi_koho[i][j] = backb[1][i][j];
							if (ishi_koho[i][j] != INIS_NONE) {
								//候補位置を退避
								points.add(new Point(j, i));
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 解析結果表示画面
	 * @param canvas
	 * @param event
	 */
	private void scrnGame002(Canvas canvas, MotionEvent event) {
		//ボタン表示パラメータ設定
		int[] button_end = new int[BTN_MAX];
		int[] button_back = new int[BTN_MAX];
		int[] button_teban = new int[BTN_MAX];

		// Right of centre: text size 30 gives width 92 and x = CENTER_X + 46.
		button_back[BTN_X] = CENTER_X + ((int)(pWHITE.getTextSize()*3)+BTN_W_HOSEI)/2;
		button_back[BTN_Y] = (int)(board_y + board_wh + 240 + pWHITE.getFontMetrics().top);
		button_back[BTN_W] = (int)(pWHITE.getTextSize()*3)+BTN_W_HOSEI;
		button_back[BTN_H] = (int)(pWHITE.getFontMetrics().bottom - pWHITE.getFontMetrics().top);

		button_teban[BTN_X] = board_x + 70;
		button_teban[BTN_Y] = board_y + board_wh + 60;
		button_teban[BTN_W] = 60;
		button_teban[BTN_H] = 60;

		// x = CENTER_X - 92*3/2 = CENTER_X - 138, with a four-character width of 122.
		button_end[BTN_X] = CENTER_X - ((int)(pWHITE.getTextSize()*3)+BTN_W_HOSEI)*3/2;
		button_end[BTN_Y] = (int)(board_y + board_wh + 240 + pWHITE.getFontMetrics().top);
		button_end[BTN_W] = (int)(pWHITE.getTextSize()*4)+BTN_W_HOSEI;
		button_end[BTN_H] = (int)(pWHITE.getFontMetrics().bottom - pWHITE.getFontMetrics().top);


		if (canvas != null) {
			//描画
			canvas.drawText("開始手番側の勝ち："+teban_win_out, board_x, board_y - 80, pWHITE);
			canvas.drawText("引き分け："+teban_draw_out, board_x, board_y - 50, pWHITE);
			canvas.drawText("開始手番側の負け："+teban_lose_out, board_x, board_y - 20, pWHITE);

			// The same grid as screen 1, filled from the *_out arrays.
			canvas.drawRect(board_x, board_y, board_x+board_wh, board_y+board_wh, pGREEN);
			for (int i=0; i<masu_y.length; i++) {
				for (int j=0; j<masu_x[i].length; j++) {
					canvas.drawRect(masu_x[i][j], masu_y[i][j], masu_x[i][j]+masu_wh, masu_y[i][j]+masu_wh, pBLACK2);			//枠
					if (ishi_sts_out[i][j] != IS_NONE) {
						canvas.drawCircle(masu_x[i][j]+masu_wh/2, masu_y[i][j]+masu_wh/2, masu_wh/2-5, pISHI[ishi_sts_out[i][j]]);			//石表示
					}
					// The analysed next move is shown with a blue dashed ring.
					if (ishi_koho_out[i][j] != INIS_NONE) {
						canvas.drawCircle(masu_x[i][j]+masu_wh/2, masu_y[i][j]+masu_wh/2, masu_wh/2-5, pISHI3[ishi_koho_out[i][j]]);			//石表示
					}
				}
			}

			canvas.drawText("【開始時の手番】", board_x, board_y + board_wh + 55, pWHITE);
			canvas.drawRect(button_teban[BTN_X], button_teban[BTN_Y], button_teban[BTN_X]+button_teban[BTN_W], button_teban[BTN_Y]+button_teban[BTN_H], pGREEN);
			// Shows teban_out, the side that was to move when the analysis began.
			canvas.drawCircle(board_x+masu_wh/2+70, board_y + board_wh + 60+masu_wh/2, masu_wh/2-5, pISHI[teban_out]);			//石表示

			drawBtnRect(canvas, button_back, pBLUE);			//戻るボタン
			canvas.drawText("戻　る", button_back[BTN_X], board_y + board_wh + 240, pWHITE);			//戻るボタン
			drawBtnRect(canvas, button_end, pBLUE);			//解析終了ボタン
			canvas.drawText("解析終了", button_end[BTN_X], board_y + board_wh + 240, pWHITE);			//解析終了ボタン
		} else if (event != null) {
			//ボタン
			if (touchBtnRect(event, button_back, MotionEvent.ACTION_DOWN)) {
				//統計結果表示設定
				views.clear();
				// Back rebuilds the list from the rows setViews stored (the LISTMAX count and the
				// NAIYOU and KEY entries), so it shows the last saved analysis.
				keylist.clear();
				views.add("解析終了");
				int num = preferences.getInt("LISTMAX", 0);
				for (int i=0; i < num; i++) {
					views.add(preferences.getString("NAIYOU"+i, null));
					keylist.add(preferences.getString("KEY"+i, null));
				}
				// teban is reloaded so that dspViewList copies the analysis's starting side into
				// teban_out when a row is chosen.
				teban = preferences.getInt("teban", IS_KURO);		//解析開始時の手番（行の【開始時の手番】）

				dspViewList(views, SCRN_GAME_001);
			} else if (touchBtnRect(event, button_end, MotionEvent.ACTION_DOWN)) {
				// End restores the edited board saved before the list was shown and returns to
				// screen 1.
				retMemBanmen();
				scrn = SCRN_GAME_001;
			}
		}
	}

	/**
	 * 非同期表示(Toast)
	 * @param msg		表示内容
	 */
	private void showToastMessage(String msg) {

		// The message travels through the field, so two calls made before the posted Runnable runs
		// both show the later text.
		tstMsg = msg;

		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, tstMsg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * リソース画像をリサイズして返却する
	 * @param id
	 * @param width
	 * @param height
	 * @param res
	 * @return
	 */
	public Bitmap setBmap(int id, int width, int height, Resources res) {
		// Decodes the resource at full size, then scales it to the requested width and height with
		// filtering.
		Bitmap image = BitmapFactory.decodeResource(res, id);
		//Bitmapリサイズ処理
		image = Bitmap.createScaledBitmap(image, width, height, true);

		return image;
	}

	/**
	 * サウンドの音量を調節する
	 * @param canvas
	 * @param event
	 * @param y
	 */
	public boolean dspSoundVolume(Canvas canvas, MotionEvent event, int y) {
		// Reports whether the touch fell in the meter area; the drawing call always returns false.
		boolean volflg = false;
		if(canvas != null) {
			Paint paint = new Paint();
			paint.setColor(Color.WHITE);
			paint.setStrokeWidth(2);
			paint.setStyle(Paint.Style.STROKE);  //枠表示

			Paint pVOL = new Paint();
			pVOL.setColor(Color.YELLOW);
			pVOL.setTextSize(20);

			// ------- 現在の音量 S -------
			Path path = new Path();
			path.moveTo(CENTER_X - 100, y);
			// The filled triangle grows with volPos: its half-height is volPos*3/20, so at the
			// maximum volPos of 200 it reaches 30 and matches the outline.
			path.lineTo((CENTER_X - 100) + volPos, y - (volPos * 3 / 20));
			path.lineTo((CENTER_X - 100) + volPos, y + (volPos * 3 / 20));
			path.lineTo(CENTER_X - 100, y);
			canvas.drawPath(path, pVOL);
			// ------- 現在の音量 E -------
			// ------- メーター表示 S -------
			Path path_line = new Path();
			path_line.moveTo(CENTER_X - 100, y);
			path_line.lineTo(CENTER_X + 100, y - 30);
			path_line.lineTo(CENTER_X + 100, y + 30);
			path_line.lineTo(CENTER_X - 100, y);
			canvas.drawPath(path_line, paint);
			// ------- メーター表示 E -------
		} else if (event != null) {
			// Accepts touches up to 20 pixels beyond either end; these are clamped to 0 or 200
			// below.
			if (event.getX() >= (CENTER_X - 120) && event.getX() <= (CENTER_X + 120) && event.getY() >= y - 30 && event.getY() <= y + 30) {
				if (event.getX() > CENTER_X + 100) {
					volPos = ((CENTER_X + 100) - (CENTER_X - 100));
				} else if (event.getX() < CENTER_X - 100) {
					volPos = ((CENTER_X - 100) - (CENTER_X - 100));
				} else {
					volPos = event.getX() - (CENTER_X - 100);
				}
				if (200 >= volPos && volPos >= 0) {
					// Maps 0..200 onto 0..volMax: a touch at CENTER_X gives volPos 100 and half of
					// volMax.
					vol = volMax * volPos / 200;
					am.setStreamVolume(AudioManager.STREAM_MUSIC, (int)vol, 0);
				}
				volflg = true;
			}
		}
		return volflg;
	}

	/**
	 * 0以上max未満の乱数を返却する
	 * @param max
	 * @return
	 */
	public int rand(int max) {
		// Random.nextInt needs max > 0; the search calls this only while opens is non-empty.
		return rnd.nextInt(max);
	}

	/**
	 * タッチ判定矩形の描画基準位置を調整して描画します。
	 * @param canvas	描画用canvasデータ（グローバル変数でもいい）
	 * @param str		表示文字列
	 * @param paint		表示文字描画用paint
	 * @param parts		矩形位置情報(x, y, w, h)
	 * @param pRect1	矩形描画用paint
	 * @param pRect2	矩形描画用paint（null可）
	 */
	public void drawBtnRectAutoSW(Canvas canvas, String str, Paint paint, int[] parts, Paint pRect1, Paint pRect2) {
		// Assumes every character is textSize wide when measuring and wrapping.
		float letter = paint.getTextSize();
		// getFontMetrics(null) returns the recommended line spacing, which serves as each line's
		// height.
		float highlet = paint.getFontMetrics(null);
		float strletter = str.length() * letter;
		ArrayList<String> alStr = new ArrayList<String>();
		// Text as wide as the box or wider is cut into lines of str_limit characters. Example:
		// width 100, size 30, 5 characters: strletter is 150, str_limit is 3, and 5/3 = 1.67
		// rounds up to 2 lines, 'abc' and 'de'.
		if (parts[2] <= strletter) {
			int str_limit = (int)(parts[2] / letter);
			double temp0 = (double) str.length() / (double) str_limit;
			int temp1 = (int)(str.length() / (double) str_limit);
			// Ceiling of length / str_limit, found by comparing the real and truncated quotients.
			int lines = (temp0 != temp1) ? (temp1 + 1) : temp1;
			for (int i=0,itmp=0; i < lines; i++) {
				itmp = itmp + str_limit;
				String str_temp = "";
				// The last line takes whatever remains, which may be shorter than str_limit.
				if (i == lines - 1 && str_limit < str.length()) {
    				str_temp = str.substring(itmp - str_limit, str.length());
				} else {
					str_temp = str.substring(itmp - str_limit, itmp);
				}
				alStr.add(str_temp);
			}
			// Wrapped text is centred using the width of a full line, 3*30 = 90 in the example.
			strletter = (int)(parts[2] / letter) * letter;
		} else {
			alStr.add(str);
		}
		String[] keys = alStr.toArray(new String[alStr.size()]);
		// pRect2 is drawn over pRect1, for example a frame over a fill.
		canvas.drawRect(parts[0], parts[1], parts[0]+parts[2], parts[1]+parts[3], pRect1);
		if (pRect2 != null) {
			canvas.drawRect(parts[0], parts[1], parts[0]+parts[2], parts[1]+parts[3], pRect2);
		}

		int str_hei = 0;
		for (int i=0; i < keys.length; i++) {
			str_hei = str_hei + (int)highlet;
		}
		// This vertical offset centres the block of lines inside the box height; the baselines
		// then fall one line spacing apart below it.
		str_hei = (parts[3] - str_hei) / 2;
		for (int i=0; i < keys.length; i++) {
			canvas.drawText(keys[i], parts[0]+parts[2]/2 - strletter/2, parts[1]+str_hei + highlet * (i+1), paint);
		}
	}

	/**
	 * タッチ判定矩形の描画基準位置を調整して描画します。
	 * @param canvas	描画用canvasデータ（グローバル変数でもいい）
	 * @param str		表示文字列
	 * @param paint		表示文字描画用paint
	 * @param parts		矩形位置情報(x, y, w, h)
	 * @param pRect		矩形描画用paint
	 */
	public void drawBtnRectAutoS(Canvas canvas, String str, Paint paint, int[] parts, Paint pRect) {
		// Same wrapping and centring as drawBtnRectAutoSW, with one rectangle paint.
		float letter = paint.getTextSize();
		float highlet = paint.getFontMetrics(null);
		float strletter = str.length() * letter;
		ArrayList<String> alStr = new ArrayList<String>();
		if (parts[2] <= strletter) {
			int str_limit = (int)(parts[2] / letter);
			double temp0 = (double) str.length() / (double) str_limit;
			int temp1 = (int)(str.length() / (double) str_limit);
			int lines = (temp0 != temp1) ? (temp1 + 1) : temp1;
			for (int i=0,itmp=0; i < lines; i++) {
				itmp = itmp + str_limit;
				String str_temp = "";
				if (i == lines - 1 && str_limit < str.length()) {
    				str_temp = str.substring(itmp - str_limit, str.length());
				} else {
					str_temp = str.substring(itmp - str_limit, itmp);
				}
				alStr.add(str_temp);
			}
			strletter = (int)(parts[2] / letter) * letter;
		} else {
			alStr.add(str);
		}
		String[] keys = alStr.toArray(new String[alStr.size()]);
		canvas.drawRect(parts[0], parts[1], parts[0]+parts[2], parts[1]+parts[3], pRect);

		int str_hei = 0;
		for (int i=0; i < keys.length; i++) {
			str_hei = str_hei + (int)highlet;
		}
		str_hei = (parts[3] - str_hei) / 2;
		for (int i=0; i < keys.length; i++) {
			canvas.drawText(keys[i], parts[0]+parts[2]/2 - strletter/2, parts[1]+str_hei + highlet * (i+1), paint);
		}
	}

	/**
	 * タッチ判定矩形の描画基準位置を調整して描画します。
	 * @param canvas	描画用canvasデータ（グローバル変数でもいい）
	 * @param str		表示文字列
	 * @param paint		表示文字描画用paint
	 * @param parts		矩形位置情報(x, y, w, h)
	 * @param pRect		矩形描画用paint
	 */
	public void drawBtnRectAutoS2(Canvas canvas, String str, Paint paint, int[] parts, Paint pRect) {
		float letter = paint.getTextSize();
		float highlet = paint.getFontMetrics(null);
		float strletter = str.length() * letter;
		ArrayList<String> alStr = new ArrayList<String>();
		if (parts[2] <= strletter) {
			int str_limit = (int)(parts[2] / letter);
			double temp0 = (double) str.length() / (double) str_limit;
			int temp1 = (int)(str.length() / (double) str_limit);
			int lines = (temp0 != temp1) ? (temp1 + 1) : temp1;
			for (int i=0,itmp=0; i < lines; i++) {
				itmp = itmp + str_limit;
				String str_temp = "";
				if (i == lines - 1 && str_limit < str.length()) {
    				str_temp = str.substring(itmp - str_limit, str.length());
				} else {
					str_temp = str.substring(itmp - str_limit, itmp);
				}
				alStr.add(str_temp);
			}
			strletter = (int)(parts[2] / letter) * letter;
		} else {
			alStr.add(str);
		}
		String[] keys = alStr.toArray(new String[alStr.size()]);
		for (int i=0; i < keys.length; i++) {
			// One rectangle per line, each one line taller and widened by a text size on both
			// sides; the last one drawn covers all the lines.
			canvas.drawRect(parts[0]-paint.getTextSize(), parts[1], parts[0]+parts[2]+paint.getTextSize(), parts[1]+highlet * (i+1)+5, pRect);
		}

		for (int i=0; i < keys.length; i++) {
			// No vertical centring: the first baseline sits one line spacing below the top.
			canvas.drawText(keys[i], parts[0]+parts[2]/2 - strletter/2, parts[1] + highlet * (i+1), paint);
		}
	}

	/**
	 * タッチ判定矩形の描画基準位置を調整して描画します。
	 * @param canvas	描画用canvasデータ（グローバル変数でもいい）
	 * @param str		表示文字列
	 * @param paint		表示文字描画用paint
	 * @param parts		矩形位置情報(x, y, w, h)
	 * @param pRect		矩形描画用paint
	 */
	public void drawBtnRectAutoR(Canvas canvas, String str, Paint paint, int[] parts, Paint pRect) {
        // The box width follows the text: length times textSize plus one textSize of margin on
        // each side, and it is one line spacing tall.
        float strletter = str.length() * paint.getTextSize();
		float highlet = paint.getFontMetrics(null);

		canvas.drawRect(parts[0]-paint.getTextSize(), parts[1], parts[0]+strletter+paint.getTextSize(), parts[1]+highlet, pRect);

		// The horizontal terms cancel, so the text starts at parts[0]; the baseline is half a line
		// spacing plus a third below the top.
		canvas.drawText(str, parts[0]+strletter/2 - str.length() * paint.getTextSize() / 2, parts[1]+highlet / 2 + paint.getFontMetrics(null) / 3, paint);
	}

	/**
	 * タッチ判定矩形の描画基準位置を調整して描画します。
	 * @param canvas	描画用canvasデータ（グローバル変数でもいい）
	 * @param paint		表示文字描画用paint
	 * @param parts		矩形位置情報(x, y, w, h)
	 * @param pRect	矩形描画用paint
	 */
	public void drawBtnRect(Canvas canvas, Paint paint, int[] parts, Paint pRect) {

		// Widens the rectangle by the text size on both sides while keeping the given top and
		// height.
		canvas.drawRect(parts[0]-paint.getTextSize(), parts[1], parts[0]+parts[2]+paint.getTextSize(), parts[1]+parts[3], pRect);
	}

	/**
	 * タッチ判定矩形の描画基準位置を調整して描画します。
	 * @param canvas	描画用canvasデータ（グローバル変数でもいい）
	 * @param str		表示文字列
	 * @param paint		表示文字描画用paint
	 * @param parts		矩形位置情報(x, y, w, h)
	 * @param pRect	矩形描画用paint
	 */
	public void drawBtnRect(Canvas canvas, String str, Paint paint, int[] parts, Paint pRect) {
		drawBtnRect(canvas, paint, parts, pRect);

		// Centres the text horizontally by assuming each character is textSize wide; the baseline
		// sits a third of a line spacing below the box's middle.
		canvas.drawText(str, parts[0]+parts[2]/2 - str.length() * paint.getTextSize() / 2, parts[1]+parts[3]/2 + paint.getFontMetrics(null) / 3, paint);
	}

	/**
	 * 矩形を描画します。
	 * @param canvas
	 * @param parts
	 * @param pRect
	 */
	public void drawBtnRect(Canvas canvas, int[] parts, Paint pRect) {

		// Exact rectangle of the hit box; the screens use this one so the drawn button matches
		// touchBtnRect.
		canvas.drawRect(parts[0], parts[1], parts[0]+parts[2], parts[1]+parts[3], pRect);
	}

	/**
	 * 矩形内のタッチ判定
	 * @param event
	 * @param parts
	 * @param action
	 * @return
	 */
	public boolean touchBtnRect(MotionEvent event, int[] parts, int action) {
		// Strict comparisons exclude the edges, and only the given action counts; the screens pass
		// ACTION_DOWN, so moves and releases are ignored.
		return event.getAction() == action
				&& event.getX() > parts[0] && event.getX() < parts[0]+parts[2]
				&& event.getY() > parts[1] && event.getY() < parts[1]+parts[3];
	}

	/**
	 * OKのみのシンプルなダイアログを表示します
	 * @param title
	 * @param msg
	 * @param ok
	 */
	private void showDialogMessage1(String title, String msg, CharSequence ok, DialogInterface.OnClickListener onButtonClick1) {
		//ダイアログ表示(OK)
		alertDialog1.setTitle(title);
		// Builder settings change on the calling thread, while setMessage and show run later
		// through the handler.
		alertDialog1.setPositiveButton(ok, onButtonClick1);

		dlgMsg1 = msg;

		handler.post(new Runnable() {
			@Override
			public void run() {
				alertDialog1.setMessage(dlgMsg1);
				alertDialog1.show();
			}
		});
	}

	/**
	 * OKのみのシンプルなダイアログを表示します
	 * @param title
	 * @param msg
	 * @param ok
	 */
	private void showDialogMessage2(String title, String msg, CharSequence ok, DialogInterface.OnClickListener onButtonClick1) {
		//ダイアログ表示(OK)
		alertDialog2.setTitle(title);
		alertDialog2.setPositiveButton(ok, onButtonClick1);

		dlgMsg2 = msg;

		handler.post(new Runnable() {
			@Override
			public void run() {
				alertDialog2.setMessage(dlgMsg2);
				alertDialog2.show();
			}
		});
	}

	/**
	 * 現在時刻にlong値（秒）分加算したDate型日時を返却する
	 * @param sec
	 * @return
	 */
	public Date addNowSec(long sec) {
		// sec is in seconds; multiplying by 1000 turns it into milliseconds added to the current
		// epoch time.
		return new Date(System.currentTimeMillis() + sec * 1000);
	}

	/**
	 * The screen that the list's first row returns to.
	 */
	private int ret_scrn = 0;
	/**
	 * アイテムリストを表示します
	 * @param views	表示するリスト
	 * @param scrn_num 戻り先スクリーンの番号
	 */
	private void dspViewList(List<String> views, int scrn_num) {
		ret_scrn = scrn_num;
        // Each row uses the R.layout.listview item layout; the list replaces the activity's
        // content view.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.listview, views);
        ListView list = new ListView(context);

        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            	// Row 0 is the '解析終了' entry and returns to ret_scrn; every other row carries an
            	// analysed position.
            	if (position != 0) {
            		String strKanmoku = (String) adapterView.getItemAtPosition(position);
            		// keylist is one shorter than views, hence position - 1.
            		String keyKanmoku = keylist.get(position-1);
            		// Splits a row built by setViews on spaces; the parse expects '<count>枚 盤面k
            		// 次手:x=X y=Y <W>勝 <L>敗 <D>分', with parts 2 and 3 holding the move and parts 4,
            		// 5 and 6 the wins, losses and draws.
            		String[] parts = strKanmoku.split(" ");
            		Integer.parseInt(parts[0].replace("枚", ""));
    				next_x_out = Integer.parseInt(parts[2].replace("次手:x=", ""));
    				next_y_out = Integer.parseInt(parts[3].replace("y=", ""));
    				teban_win_out = Integer.parseInt(parts[4].replace("勝", ""));
    				teban_draw_out = Integer.parseInt(parts[6].replace("分", ""));
    				teban_lose_out = Integer.parseInt(parts[5].replace("敗", ""));
    				// teban is the side that was to move when the analysis started.
    				teban_out = teban;
    				//パターンキー1文字で4マス分の石を表す
    				for (int i=0; i < masu_y.length; i++) {
    					// The first 16 characters of the key encode the board: two characters per
    					// row and four squares per character, with row i using characters 2i and
    					// 2i+1.
    					for (int j=0; j < (masu_x[i].length / 4); j++) {
    						String tmp = keyKanmoku.substring(((masu_x[i].length / 4) * i) + j, ((masu_x[i].length / 4) * i) + j + 1);
    	    				String tmp2 = chgKeyPtn(tmp);
    	    				for (int k=0; k < 4; k++) {
    	    					// Each base-3 digit minus 1 gives a square: '0' is empty, '1'
    	    					// white and '2' black, so '0120' becomes empty, white, black,
    	    					// empty.
    	    					editor.putInt("ishi_sts_out_"+((j*4)+k)+"_"+i, Integer.parseInt(tmp2.substring(k, k+1))-1);
    	    				}
    					}
    				}
					editor.putInt("next_x_out", next_x_out);
					editor.putInt("next_y_out", next_y_out);
					editor.putInt("teban_win_out", teban_win_out);
					editor.putInt("teban_draw_out", teban_draw_out);
					editor.putInt("teban_lose_out", teban_lose_out);
					editor.putInt("teban_out", teban_out);
					// Committed before switching layouts; setScrn reads these same keys for screen
					// 2.
					editor.commit();
                    context.dspMainLayout(SCRN_GAME_002);
            	} else {
                    context.dspMainLayout(ret_scrn);
            	}
            }
        });
        context.setContentView(list);
	}

	private int moved(int sx, int sy, int teban, int[][] ban) {
		// Delegates to Rule.rvIs with x, y and the board; the result is 0 in every case.
		Rule.rvIs(teban, sx, sy, ban);
		return 0;
	}

	void ckBundan(int x, int y) {
		// Empty squares end the flood fill, so only touching stones join a group.
		if (ishi_sts[y][x] == IS_NONE) {
			return;
		}
		if (ishi_sts[y][x] != IS_NONE && bundan_ck[y][x] == 1) {
			return;
		}
		// Marked before recursing, so each stone is entered once and the depth is bounded by the
		// 64 squares.
		bundan_ck[y][x] = 1;
		for (int c=-1; c < 2; c++) {
			for (int d=-1; d < 2; d++) {
				// Recurses into all 8 neighbours, diagonals included.
				if (x+d >= 0 && y+c >= 0 && x+d < MS_NUM && y+c < MS_NUM && (d != 0 || c != 0)) {
					ckBundan(x+d, y+c);
				}
			}
		}
	}

	/**
	 * 指定手番の石を置ける位置を検索し、置いた後の盤面をopensに追加します
	 * @param teban_seikan	手番
	 * @param v_ishi_sts	盤面
	 * @param opens			追加先リスト
	 * @param editboard		元の盤面
	 * @return true:置ける位置あり false:置ける位置なし
	 */
	public boolean kaiseki(int teban_seikan, int[][] v_ishi_sts, ArrayList<TeBoard> opens, TeBoard editboard) {
		//石を配置できる位置を検索
		boolean boolMove = false;
		// Queues a TeBoard, with editboard as its parent, for each empty square where teban_seikan
		// flanks at least one opponent stone in some direction; returns whether any was queued.
		for (int c=0; c < MS_NUM; c++) {
			for (int d=0; d < MS_NUM; d++) {
				if (v_ishi_sts[c][d] == IS_NONE) {
					//8回ループ処理
					boolean bBreak = false;
					for (int e=-1; e < 2; e++) {
						for (int f=-1; f < 2; f++) {
							if (d+f >= 0 && c+e >= 0 && d+f < MS_NUM && c+e < MS_NUM && (f != 0 || e != 0) && v_ishi_sts[c+e][d+f] != IS_NONE && v_ishi_sts[c+e][d+f] != teban_seikan) {
								//8回ループ処理
								for (int g=0; g < MS_NUM; g++) {
									// The same outward walk as the worker's flip step: g=0 is the
									// adjacent opponent stone.
									int xx = d+f;
									int yy = c+e;
									if (f == -1) {
										xx = (d+f)-g;
									} else if (f == 1) {
										xx = (d+f)+g;
									}
									if (e == -1) {
										yy = (c+e)-g;
									} else if (e == 1) {
										yy = (c+e)+g;
									}
									if (xx >= 0 && yy >= 0 && xx < MS_NUM && yy < MS_NUM && v_ishi_sts[yy][xx] != IS_NONE) {
										if (v_ishi_sts[yy][xx] == teban_seikan) {
											//手番の石で挟める場合は候補として追加
											opens.add(new TeBoard(teban_seikan, d, c, v_ishi_sts, editboard));
											// bBreak stops the direction loops for this square, so
											// it is queued at most once even if several directions
											// flank.
											boolMove = true;
											bBreak = true;
											break;
										}
									} else {
										//ループを抜け出す
										break;
									}
								}
							}
							if (bBreak) {
								break;
							}
						}
						if (bBreak) {
							break;
						}
					}
				}
			}
		}
		return boolMove;
	}

	/**
	 * 解析結果リストを作成し、プリファレンスに保存します
	 */
	public void setViews() {
		// Rebuilds the rows from scratch out of the hashes filled by the worker.
		keylist.clear();
		views.clear();
		System.gc();

		//表示用
		int kaisugoukei = 0;
		// The leading row that leaves the list; keylist gets no entry for it.
		views.add("解析終了");

	   /*
            使用数の昇順に並べ替え
    	 */
		List<Map.Entry<String, Integer>> list2 = new ArrayList<Map.Entry<String, Integer>>(unique_hash.entrySet());
		// Sorted ascending by the stored use count.
		Collections.sort(list2, new Comparator<Map.Entry<String, Integer>>() {
			@Override
			public int compare(Map.Entry<String, Integer> e1, Map.Entry<String, Integer> e2) {
				return e1.getValue().compareTo(e2.getValue());
			}
		});
		Iterator<Map.Entry<String, Integer>> it = list2.iterator();
		while(it.hasNext()){
			Map.Entry<String, Integer> entry = it.next();
			StringBuffer strb = new StringBuffer();
			String key = entry.getKey();
			// Row format is '<use count>枚 <label> <W>勝 <L>敗 <D>分'; with use count 3, 5 wins, 2
			// losses and 1 draw it reads '3枚 <label> 5勝 2敗 1分'.
			strb.append(entry.getValue()+"枚");
			strb.append(" ");
			strb.append(name_hash.get(key));
			strb.append(" ");
			int teban_win_tmp = 0;
			int teban_lose_tmp = 0;
			int teban_draw_tmp = 0;
			if (win_hash.get(key) == null) {
				strb.append("0勝");
				teban_win_tmp = 0;
			} else {
				teban_win_tmp = win_hash.get(key);
				strb.append(win_hash.get(key)+"勝");
			}
			strb.append(" ");
			if (lose_hash.get(key) == null) {
				strb.append("0敗");
				teban_lose_tmp = 0;
			} else {
				teban_lose_tmp = lose_hash.get(key);
				strb.append(lose_hash.get(key)+"敗");
			}
			strb.append(" ");
			if (draw_hash.get(key) == null) {
				strb.append("0分");
				teban_draw_tmp = 0;
			} else {
				teban_draw_tmp = draw_hash.get(key);
				strb.append(draw_hash.get(key)+"分");
			}
			// 対局数が1回のみの盤面は表示から外す
			if (teban_win_tmp + teban_lose_tmp + teban_draw_tmp != 1) {
				// Keys seen in exactly one finished game are dropped; kept rows are numbered from
				// 0 in the NAIYOU and KEY preferences.
				keylist.add(key);
				views.add(strb.toString());
				editor.putString("NAIYOU"+kaisugoukei, strb.toString());
				editor.putString("KEY"+kaisugoukei, key);
				kaisugoukei++;
			}
		}
		// 件数
		editor.putInt("LISTMAX", kaisugoukei);
		// LISTMAX tells readers how many NAIYOU and KEY pairs to load; older entries beyond it
		// stay stored but are not read.
		editor.commit();
	}

    /**
	 * パターンキー1文字を4桁の3進数文字列へ変換
	 */
	public String chgKeyPtn(String tmp) {
		// Looks up the character's JIS index and writes it in base 3, so index 5 gives '12',
		// padded to '0012'.
		String jisn_3 = Integer.toString(jis_hash.get(tmp), 3);
		int jisn_3size = jisn_3.length();
		// Left-pads with zeros to four digits, one digit per square.
		for (int t=0; t < (4 - jisn_3size); t++) {
			jisn_3 = "0" + jisn_3;
		}
		return jisn_3;
	}

	/**
	 * Reloads the board, side to move and mode from preferences; squares with no saved value
	 * become empty.
	 */
	public void retMemBanmen() {
		//保存した盤面を復元
		for (int i=0; i<masu_y.length; i++) {
			for (int j=0; j<masu_x[i].length; j++) {
				ishi_sts[i][j] = preferences.getInt("ishi_sts_"+j+"_"+i, IS_NONE);
			}
		}
		teban = preferences.getInt("teban", IS_KURO);
		fukasaswt = preferences.getInt("fukasaswt", TANSAKU_FUKASA);
		ishi_sts_out = null;
		ishi_koho_out = null;
	}

	public void setScrn(int no) {
		// SCRN_GAME_XXX leaves the current screen unchanged.
		if (no == SCRN_GAME_XXX) {
			return;
		}
		scrn = no;
		scrn_chg_flg = true;
		switch(scrn) {
		case SCRN_GAME_001:
			// Entering screen 1 restores the board saved before the list was shown.
			retMemBanmen();
    		break;
		case SCRN_GAME_002:
			// Entering screen 2 loads the board, next move, tallies and starting side that
			// dspViewList wrote.
			for (int i=0; i<masu_y.length; i++) {
				for (int j=0; j<masu_x[i].length; j++) {
					ishi_sts_out[i][j] = preferences.getInt("ishi_sts_out_"+j+"_"+i, IS_NONE);
				}
			}
			next_x_out = preferences.getInt("next_x_out", 0);
			next_y_out = preferences.getInt("next_y_out", 0);
			// Marks the stored next move; next_y_out is the row index.
			ishi_koho_out[next_y_out][next_x_out] = INIS_KOHO;
			teban_win_out = preferences.getInt("teban_win_out", 0);
			teban_draw_out = preferences.getInt("teban_draw_out", 0);
			teban_lose_out = preferences.getInt("teban_lose_out", 0);
			teban_out = preferences.getInt("teban_out", 0);
			break;
		case SCRN_GAME_003:
			break;
		case SCRN_GAME_004:
			break;
		}
	}
}
