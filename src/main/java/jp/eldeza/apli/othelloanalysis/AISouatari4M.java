/*
 * Picks a move for the side in tbn from a list of legal candidates. Once tenuki_cnt reaches 52
 * (8*8-12), it plays out every continuation through func_move, moving and moved, which call Rule
 * to flip stones and judge each ending. It collects the finished lines in MPOwaris, walks each one
 * back through bef to tally win, lose and draw on every node above it, and chooses from those
 * tallies. Before that point it scores each candidate by its masu_pnt weight minus an evaluation
 * fetched through send and request. That evaluation comes back through the shared preferences key
 * "sv_pnt", written by ServerAsyncRequest and polled here, so context must be set before
 * getMovePosition runs.
 */
package jp.eldeza.apli.othelloanalysis;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONObject;

//-------------------------------------
//
//  class AISouatari4M
//    sub：AISouatari4M class
//
//-------------------------------------
public class AISouatari4M extends BaseAI
{
    /**
     * Endpoint that send posts each board pattern to.
     */
    private static String SERVER = "https://apps.studio.example/android_server/reversi_ci/main.php";  // 接続先URL

    private static final int DSP_IS_KURO = 1;
    private static final int DSP_IS_SIRO = 0;

    public static final int STAGE_FIRST = 0;
    public static final int STAGE_LAST  = 1;
    public static final int MS_NUM = 8;

    /**
     * Side being picked for; endings are judged from next_tbn's side, so the tally compares
     * against this value to turn them into wins or losses for this side.
     */
    public int my_tbn = 0;
    /**
     * Terminal nodes of the endgame playout, replaced by a new list on each STAGE_LAST call; each
     * one links back to its root candidate through bef.
     */
    public ArrayList<MovePosition> MPOwaris = null;
    public int my_win = 0;
    public int en_win = 0;

    /**
     * Replaced by every request, so only the latest task is held.
     */
    public ServerAsyncRequest server_async_request = null;
    /**
     * Must be assigned before getMovePosition, which dereferences it to open preferences, and it
     * is handed to every ServerAsyncRequest.
     */
    public MainActivity context = null;
    private SharedPreferences preferences=null;
    private SharedPreferences.Editor editor=null;
    private String appName=null;
    /**
     * Positional weights indexed [y][x] and symmetric about both center lines: corners 100, the
     * squares diagonally inside them -70, the four center squares 50.
     */
    private int [][] masu_pnt = new int [][]{
        {100,-50, 35, 30, 30, 35,-50,100}
       ,{-50,-70, 10, 15, 15, 10,-70,-50}
       ,{ 35, 10, 20, 25, 25, 20, 10, 35}
       ,{ 30, 15, 25, 50, 50, 25, 15, 30}
       ,{ 30, 15, 25, 50, 50, 25, 15, 30}
       ,{ 35, 10, 20, 25, 25, 20, 10, 35}
       ,{-50,-70, 10, 15, 15, 10,-70,-50}
       ,{100,-50, 35, 30, 30, 35,-50,100}
    };

    /**
     * Latest evaluation from the server; -1 until an answer is read, and after a failed request.
     */
    public int sv_pnt = 0;
    public AISouatari4M()
    {
        this.mem_win_cnt = 0;
        this.mem_lose_cnt = 0;
    }

    /**
     * Returns the chosen entry of MovePositions, or null when the list is empty; each candidate
     * carries its own board, so dsp_is_img_num is not read here.
     */
    @Override
    public MovePosition getMovePosition (int tbn,int tenuki_cnt,int [][] dsp_is_img_num,ArrayList<MovePosition> MovePositions)
    {
        MovePosition MP_max_last = null;
        MovePosition MP_max_last_tmp = null;
        float       MP_max_last_parcent = 0;
        float       MP_max_last_parcent_tmp = 0;
        float       value = 0;

        // The preferences file is named after the app_name string resource, the same file
        // ServerAsyncRequest writes to, so both sides meet on the "sv_pnt" key.
        this.appName = this.context.getResources().getString(this.context.getResources().getIdentifier("app_name","string",this.context.getPackageName()));

        preferences=this.context.getSharedPreferences(this.appName,Context.MODE_PRIVATE);
        this.editor=preferences.edit();

        this.my_tbn = tbn;
        // With MS_NUM 8 the threshold is 52: a tenuki_cnt of 51 still takes the evaluation branch,
        // and 52 starts the full playout.
        if (tenuki_cnt >= MS_NUM*MS_NUM-12) {
            //------------
            // STAGE_LAST
            //------------
            // 終盤は最後の手までを読む
            //------------
            this.MPOwaris = new ArrayList<MovePosition>();
            // 選択可能なMove毎に実行
            for (int i=0;i<MovePositions.size();i++) {
                MovePosition MP_top = MovePositions.get(i);
                // Clearing bef makes the candidate a root, where the tally walk below stops.
                MP_top.bef = null;
                //---------------------------------------------------
                // 再帰関数でmove()実行後、次の指せるmoveがなくなるまで繰り返す
                //---------------------------------------------------
                func_move(MP_top);
            }
            //--------------
            // 各終局の結果を手順を遡って集計
            //--------------
            for (int i=0;i<this.MPOwaris.size();i++) {
                MovePosition MP_waris = this.MPOwaris.get(i);
                // kekka was judged by ckWinLose from next_tbn's side, the side that placed the
                // last stone of this line, so WIN and LOSE are swapped when that side is not
                // my_tbn.
                int next_tbn = MP_waris.next_tbn;
                int kekka = MP_waris.kekka;
                MovePosition MP_waris_tmp = MP_waris;
                // Adds one to every node from the ending up to its root candidate, so each root
                // sums all endings beneath it.
                while (MP_waris_tmp != null) {
                    switch (kekka) {
                    case Rule.DRAW: //引き分け
                        MP_waris_tmp.draw += 1;
                        break;
                    case Rule.LOSE: //負け
                        if (this.my_tbn == next_tbn) {
                            MP_waris_tmp.lose += 1;
                        } else {
                            MP_waris_tmp.win += 1;
                        }
                        break;
                    case Rule.WIN:  //勝ち
                        if (this.my_tbn == next_tbn) {
                            MP_waris_tmp.win += 1;
                        } else {
                            MP_waris_tmp.lose += 1;
                        }
                        break;
                    }
                    MP_waris_tmp = MP_waris_tmp.bef;
                }
            }
            for (int i=0;i<MovePositions.size();i++) {
                MovePosition MP_tmp = MovePositions.get(i);
                // Win share in percent; for example, win 3, lose 1 and draw 0 give 75.0.
                MP_max_last_parcent_tmp = (float)(MP_tmp.win*100) / (float)(MP_tmp.win + MP_tmp.lose + MP_tmp.draw);
                //----------------------------------
                // 一番の候補、又は出来るだけ勝率の高い石を指す
                //----------------------------------
                if (MP_tmp.lose == 0 && MP_tmp.draw == 0) {
                    MP_max_last = MP_tmp;
                    break;
                    // 負けない手を選択
                } else if (MP_tmp.lose == 0) {
                    // A move with draws but no losses is taken, and a later one of the same kind
                    // replaces it; the loop goes on in case a move with only wins follows.
                    MP_max_last = MP_tmp;
                    // 勝率の最も高い手を記憶
                } else if (MP_max_last == null && MP_max_last_parcent <= MP_max_last_parcent_tmp) {
                    MP_max_last_tmp = MP_tmp;
                    MP_max_last_parcent = MP_max_last_parcent_tmp;
                }
            }
            //--------------
            // 負けない手がなければ勝率の最も高い手
            //--------------
            if (MP_max_last == null) {
                MP_max_last = MP_max_last_tmp;
            }
        } else {
            //-------------
            // STAGE_FIRST
            //-------------

            // 選択可能なMove毎に実行

            Log.e("!!!!!!!!!!!!!!!!!!","★MovePositions.size():"+MovePositions.size());
            // Sentinel below every masu_pnt weight; because the test below uses <=, a later
            // candidate wins a tie.
            float       MP_max_score = -999999;
            for (int i=0;i<MovePositions.size();i++) {
                MovePosition MP_tmp = MovePositions.get(i);
                // Plays the candidate on its own board (place, flip, judge), so getKeyPtn below
                // describes the position after the move.
                moving(MP_tmp);
                value = masu_pnt[MP_tmp.next_p.y][MP_tmp.next_p.x];
                // Reset the shared "sv_pnt" to -1 before sending, so the wait loop cannot read the
                // previous move's answer; it waits while that "-1" is stored.
                this.sv_pnt = -1;
                this.editor.putString("sv_pnt",this.sv_pnt + "");
                this.editor.commit();

                // Starts an asynchronous POST; its answer arrives later in the preferences, not as
                // a return value.
                this.send(MP_tmp.getKeyPtn());
                String param2 = null;
                JSONObject json = null;
                String answer = null;
                // サーバーの評価値が届くまで待つ
                while (true) {
                    try {
                        // The stored value is the raw server body, or "" when the request failed.
                        // An empty or non-JSON body throws, and sv_pnt keeps -1.
                        answer = this.preferences.getString("sv_pnt","{\"param\":\"-1\\n\"}");
                        json = new JSONObject(answer);
                        param2 = json.getString("param");
                        Log.e("!!!!!!!!!","param:"+param2);
                        this.sv_pnt = Integer.parseInt(param2.replace("\n",""));
                        Log.e("!!!!!!!!!","sv_pnt:"+this.sv_pnt);
                    } catch (Exception e2) {
                        Log.e("!!!!!!!!!","e2:"+e2);
                    }
                    Log.e("!!!!!!!!!!!!!!!!!!","★★sv_pnt:"+this.sv_pnt);
                    try {
                        Thread.sleep(10);
                    } catch (Exception e) {
                    }
                    // Compares the raw stored text rather than the parsed value, so any reply
                    // other than the reset marker ends the wait, whether it parsed or not.
                    if (!answer.equals("-1")) {
                        break;
                    }
                }
                // The server value is subtracted: a corner (100) with sv_pnt 30 scores 70, and a
                // failed request leaves sv_pnt at -1, giving the square weight plus 1.
                value = value + (-1*this.sv_pnt);
                if (MP_max_score <= value) {
                    MP_max_last = MP_tmp;
                    MP_max_score = value;
                }
            }

        }
        return MP_max_last;
    }
    /**
     * Depth-first playout: plays MPO_recursion, then recurses into every reply, linking each one
     * to its parent through bef. Each line that reaches an ending is appended to MPOwaris, so the
     * work grows with every branch of the remaining game.
     */
    private MovePosition func_move (MovePosition MPO_recursion)
    {
        MovePosition MP_recursion_last = null;
        ArrayList<MovePosition> MovePositions_recursion = moving(MPO_recursion);

        if (MovePositions_recursion == null) {
            //------------------------------------------------
            // これ以上指せる場所がないので、一つの終戦ルートが完了
            //------------------------------------------------
            this.MPOwaris.add(MPO_recursion);
        } else {
            // 選択可能なMove毎に実行
            for (int i=0;i<MovePositions_recursion.size();i++) {
                MovePosition MP_tmp = MovePositions_recursion.get(i);
                MP_tmp.bef = MPO_recursion;
                //----------------------------------------------
                // 再帰関数でmove()実行後、次の指せるmoveがなくなるまで繰り返す
                //----------------------------------------------
                MP_recursion_last = func_move(MP_tmp);
            }
        }
        return MP_recursion_last;
    }
    /**
     * Applies a move to the board held by the MovePosition and returns the next candidates, or
     * null once the game is over. The stone is written before moved() because rvIs flips only the
     * sandwiched stones and never sets the placed square. kekka is kept on the node for the tally
     * pass.
     */
    private ArrayList<MovePosition> moving (MovePosition MovePosition_tmp)
    {
        ArrayList<MovePosition> MovePositions = new ArrayList<MovePosition>();
        //-----------------------------------------------------
        // 着手位置に石を置く
        //-----------------------------------------------------
        MovePosition_tmp.dsp_is_img_num[MovePosition_tmp.next_p.y][MovePosition_tmp.next_p.x] = MovePosition_tmp.next_tbn;

        {
            MovePosition_tmp.kekka = moved(MovePosition_tmp);

            //---------
            // 判定！
            //---------
            if (MovePosition_tmp.kekka != Rule.YET) {
                return null;
            }
            // afts receives the list before Rule.ck fills it, so it ends up holding the same
            // candidates that are returned.
            MovePosition_tmp.afts = MovePositions;
            // 次に来れそうな場所を洗い出す
            int target_tbn = 0;
            if (MovePosition_tmp.next_tbn == DSP_IS_SIRO) {
                target_tbn = DSP_IS_KURO;
            } else {
                target_tbn = DSP_IS_SIRO;
            }
            // XOR with 1 swaps 0 and 1 back to the side that just moved, so when the opponent has
            // no move the list holds another move for that same side.
            if (!Rule.ck(target_tbn,MovePosition_tmp.dsp_is_img_num,MovePositions,null)) {
                if (!Rule.ck(target_tbn ^ 1,MovePosition_tmp.dsp_is_img_num,MovePositions,null)) {
                    //----------------
                    // 次に来れる場所ない
                    //----------------
                    return null;
                }
            }
            return MovePositions;
        }
    }
    /**
     * Flips stones for the move, then judges from next_tbn's side; returns Rule.YET while either
     * side can still move.
     */
    private int moved (final MovePosition MovePosition_tmp)
    {
        Rule.rvIs(MovePosition_tmp.next_tbn,MovePosition_tmp.next_p.x,MovePosition_tmp.next_p.y,MovePosition_tmp.dsp_is_img_num);
        return Rule.ckWinLose(MovePosition_tmp.next_tbn,MovePosition_tmp.dsp_is_img_num);
    }
    /**
     * The request body is form text of the shape input=<pattern>.
     */
    public void send (String key_ptn)
    {
        request(SERVER,"input=" + key_ptn);
    }
    /**
     * Reads the "param" field and strips the "\n" that Server.get appends to each line; any parse
     * failure is logged, and sv_pnt keeps its value.
     */
    public void res_sv(JSONObject json)
    {
        try {
            String param2 = json.getString("param");
            Log.e("!!!!!!!!!","param:"+param2);
            this.sv_pnt = Integer.parseInt(param2.replace("\n",""));
            Log.e("!!!!!!!!!","sv_pnt:"+this.sv_pnt);
        } catch (Exception e2) {
            Log.e("!!!!!!!!!","e2:"+e2);
        }
    }
    /**
     * Creates a new task per call, since an AsyncTask instance can be executed only once; key_ptn
     * here holds the full body built by send, passed as params[1] after the URL.
     */
    public void request(String url,String key_ptn)
    {
        Log.e("!!!!!!!!!","request:1");
        this.server_async_request = new ServerAsyncRequest(context);
        Log.e("!!!!!!!!!","request:2");
        //----------
        // 非同期でリクエスト実行
        //----------
        this.server_async_request.execute(url,key_ptn);
        Log.e("!!!!!!!!!","request:3");
    }
}
