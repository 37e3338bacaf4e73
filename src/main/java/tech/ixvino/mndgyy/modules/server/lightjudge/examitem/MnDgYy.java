/*
 * Runs the simulated lighting part of a driving exam as a state machine that moves one step for
 * each incoming judging packet. beginTrigCond and endTrigCond pass start and end codes to
 * packProStateRes, the end code only after a normal finish. judgeLogicZX forwards each packet to
 * the inner LightJudge, which on its first call builds a list of lighting items based on the
 * region and then works through that list in order. Each item is announced by a speech message,
 * given a fixed wait measured with System.currentTimeMillis, and then judged from the lamp
 * readings in one packet, with any deductions added to the shared reply list. Most deductions call
 * waitTime, whose background thread raises waitFlag for about 4 s so that judgeLogicZX skips
 * judging meanwhile; INIT_MNYYDG is never reset, so an instance builds its item queue only once.
 */
package tech.ixvino.mndgyy.modules.server.lightjudge.examitem;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import tech.ixvino.mndgyy.farmework.utils.utils.MyUtils;
import tech.ixvino.mndgyy.modules.server.lightjudge.common.Const;
import tech.ixvino.mndgyy.modules.server.lightjudge.examitem.common.ExamItemPara;
import tech.ixvino.mndgyy.modules.server.lightjudge.examitem.common.ExamItemUtil;

/**
 * Every entry method fills and returns the field data, so callers get the same list object each
 * time and its contents are replaced on later calls. Each P_KM3XC_CL_B2_CL_MNYYDG wait field is
 * initialised from the one before it, so all of them equal the first, 10 seconds, which the checks
 * compare as 10 * 1000L = 10000 ms.
 */
public class MnDgYy {
	//前端数据包提取参数结果集
	private List<ExamItemPara> data = new ArrayList<>();
	//打印日志开关
	private boolean SHOW_LOG = false;
	//构建返回包的对象
	private ExamItemUtil examItemUtil = new ExamItemUtil();
	//打分类对象
	private LightJudge lightJudge = new LightJudge();
	//模拟灯光正常结束标志
	private boolean BJ_MNDG_ZCJS = false;
	//模拟远近灯开始语音播报后的等待时间(秒)
	private Long P_KM3XC_CL_B2_CL_MNYYDG_KSYY = 10L;
	//模拟远近灯近距离跟车所需时间
	private Long P_KM3XC_CL_B2_CL_MNYYDG_JJLGC = P_KM3XC_CL_B2_CL_MNYYDG_KSYY;
	//模拟远近灯通过急弯所需时间
	private Long P_KM3XC_CL_B2_CL_MNYYDG_TGJW = P_KM3XC_CL_B2_CL_MNYYDG_JJLGC;
	//模拟远近灯前方路口转弯所需时间
	private Long P_KM3XC_CL_B2_CL_MNYYDG_QFLKZZW = P_KM3XC_CL_B2_CL_MNYYDG_TGJW;
	//模拟远近灯前方通过拱桥所需时间
	private Long P_KM3XC_CL_B2_CL_MNYYDG_QFTGGQ = P_KM3XC_CL_B2_CL_MNYYDG_QFLKZZW;
	//模拟远近灯通过人行横道所需时间
	private Long P_KM3XC_CL_B2_CL_MNYYDG_TGRXHD = P_KM3XC_CL_B2_CL_MNYYDG_QFTGGQ;
	//模拟远近灯通过无信号灯路口所需时间
	private Long P_KM3XC_CL_B2_CL_MNYYDG_TGWXHDLK = P_KM3XC_CL_B2_CL_MNYYDG_TGRXHD;
	//模拟远近灯无照明路段150米内会车所需时间
	private Long P_KM3XC_CL_B2_CL_MNYYDG_WZMLD150MHC = P_KM3XC_CL_B2_CL_MNYYDG_TGWXHDLK;
	//模拟远近灯临时停车所需时间
	private Long P_KM3XC_CL_B2_CL_MNYYDG_LSTC = P_KM3XC_CL_B2_CL_MNYYDG_WZMLD150MHC;
	//模拟远近灯通过有信号灯路口所需时间
	private Long P_KM3XC_CL_B2_CL_MNYYDG_TGYXHDLK = P_KM3XC_CL_B2_CL_MNYYDG_LSTC;
	//模拟远近灯超车所需时间
	private Long P_KM3XC_CL_B2_CL_MNYYDG_CC = P_KM3XC_CL_B2_CL_MNYYDG_TGYXHDLK;
	//模拟远近灯有照明路段行驶所需时间
	private Long P_KM3XC_CL_B2_CL_MNYYDG_YZMLDXS = P_KM3XC_CL_B2_CL_MNYYDG_CC;
	//模拟远近灯无照明路段行驶所需时间
	private Long P_KM3XC_CL_B2_CL_MNYYDG_WZMLDXS = P_KM3XC_CL_B2_CL_MNYYDG_YZMLDXS;
	//模拟远近灯雾天行驶所需时间
	private Long P_KM3XC_CL_B2_CL_MNYYDG_WTXS = P_KM3XC_CL_B2_CL_MNYYDG_WZMLDXS;
	//模拟远近灯大雨中行驶所需时间
	private Long P_KM3XC_CL_B2_CL_MNYYDG_DYZXS = P_KM3XC_CL_B2_CL_MNYYDG_WTXS;
	/**
	 * 标志位,用于解决分类执行的过程中，执行分类所用时间大于发送评判指令时间问
	 * 题,待分类执行完毕后置为false,再次打开执行分类
	 */
	volatile boolean waitFlag = false;
	// ---- START-UP
	//测评开始触发条件
	public List<ExamItemPara> beginTrigCond(ExamItemPara examItemPara) {
		// Unlike endTrigCond and judgeLogicZX, this method does not clear the shared list before
		// packProStateRes receives it; examItemPara is not read.
		try {
			// 构造进程状态回复数据，start=true
			examItemUtil.packProStateRes(data, "MNYYDGKS");
		} catch (Exception e) {
			// A failure is only printed, and the list is returned as it stands.
			MyUtils.print(e.getLocalizedMessage());
		}
		return data;
	}
	
	// ---- END
	//测评结束触发条件
	public List<ExamItemPara> endTrigCond(ExamItemPara examItemPara) {
		try {		
			// Because the list is cleared first, an abnormal end (BJ_MNDG_ZCJS still false)
			// returns an empty list. BJ_MNDG_ZCJS becomes true only after LightJudge finishes the
			// closing announcement and its 10 s wait.
			data.clear();
			//若BJ_MNDG_ZCJS = true,说明模拟灯光正常结束,否则为异常结束
			if(BJ_MNDG_ZCJS) {
				// 构造进程状态回复数据，start=false
				examItemUtil.packProStateRes(data, "MNYYDGJS");
			}
		} catch (Exception e) {
			MyUtils.print(e.getLocalizedMessage());
		}
		return data;
	}
	
	/**
	 * 模拟远近灯判断逻辑
	 */
	public List<ExamItemPara> judgeLogicZX(ExamItemPara examItemPara) {
		// Each call starts from an empty list, so the reply carries only what this packet
		// produced.
		try {
			// While a waitTime thread holds waitFlag, the packet is dropped and an empty list is
			// returned. No LightJudge state moves during that time, but the item timers run on
			// wall-clock time, so the pause of about 4 s counts toward an item's 10 s wait.
			data.clear();
			/**
			 * 判断分类
			 */
			if(!waitFlag)
				data = lightJudge.executiveJudgement(data, examItemPara);
		} catch (Exception e) {
			// executiveJudgement catches Exception itself, so this handler sees only failures
			// outside that call.
			MyUtils.print(e.getLocalizedMessage());
		}
		return data;
	}
	
	/**
	 * 判断分类类
	 */
	
	class LightJudge {
		//模拟远近灯项目初始化
		private boolean INIT_MNYYDG = false;
		//模拟远近灯项目集合
		private List<String> mnyydgxms = new ArrayList<>();
		//模拟远近灯项目临时集合
		private List<String> mnyydgxmsTemp = new ArrayList<>();
		// 模拟灯光项目: JJLGC(近距离跟车)
		private String BJ_MNDGXM_JJLGC = "JJLGC";
		// 模拟灯光项目: TGJW(通过急弯)
		private String BJ_MNDGXM_TGJW = "TGJW";
		// 模拟灯光项目: LKZZW(路口左转弯)
		private String BJ_MNDGXM_LKZZW = "LKZZW";
		// 模拟灯光项目: TGGQ(通过拱桥)
		private String BJ_MNDGXM_TGGQ = "TGGQ";
		// 模拟灯光项目: TGRXHD(通过人行横道)
		private String BJ_MNDGXM_TGRXHD = "TGRXHD";
		// 模拟灯光项目: TGWXHDLK(通过无信号灯路口)
		private String BJ_MNDGXM_TGWXHDLK = "TGWXHDLK";
		// 模拟灯光项目: WZMHC(无照明路段会车)
		private String BJ_MNDGXM_WZMHC = "WZMHC";
		// 模拟灯光项目: TGYXHDLK(通过有信号灯路口)
		private String BJ_MNDGXM_TGYXHDLK = "YXHDLK";
		// 模拟灯光项目: CC(超车)
		private String BJ_MNDGXM_CC = "CC";
		// 模拟灯光项目: YZMDL(有照明道路)
		private String BJ_MNDGXM_YZMDL = "YZMDL";
		// 模拟灯光项目: WZMDL(无照明道路)
		private String BJ_MNDGXM_WZMDL = "WZMDL";
		// 模拟灯光项目: LSTC(临时停车)
		private String BJ_MNDGXM_LSTC = "LSTC";
		// 模拟灯光项目: WTXS(雾天行驶)
		private String BJ_MNDGXM_WTXS = "WTXS";
		// 模拟灯光项目: DYZXS(大雨中行驶)
		private String BJ_MNDGXM_DYZXS = "DYZXS";
		//同方向近距离跟车
		private String BJ_MNDGXM_TYB_TYTFXJJLGC = "TYTFXJJLGC";
		//通过急弯、坡路、拱桥、人行横道
		private String BJ_MNDGXM_TYB_TGJWPLGQRXHD = "TYTGJWPLGQRXHD";
		//会车
		private String BJ_MNDGXM_TYB_HC = "TYHC";
		//通过路口
		private String BJ_MNDGXM_TYB_TGLK = "TYTGLK";
		//超车
		private String BJ_MNDGXM_TYB_CC = "TYCC";
		//照明良好路段
		private String BJ_MNDGXM_TYB_ZMLHLD = "TYZMLHLD";
		//无照明路段
		private String BJ_MNDGXM_TYB_WZMLD = "TYWZMLD";
		//路边临时停车
		private String BJ_MNDGXM_TYB_LBLSTC = "TYLBLSTC";
		//语音播放时间
		private long BJ_YYBFSJ = 0L;
		//记录时间
		private long BJ_JLSJ = 0L;
		//模拟远近灯当前项目
		private String BJ_MNYYDG_DQXM = null;
		//当前项目语音已播报
		private boolean BJ_YYYNR = false;
		//模拟远近灯开始
		private boolean BJ_MNYYDG_KS = false;
		//模拟远近灯结束
		private boolean BJ_MNYYDG_JS = false;
		//-----夜间模拟远光灯逻辑判断依赖
		//远光灯通过急弯1
		private String BJ_YGD_TGJW_1 = null;
		//远光灯通过急弯2
		private String BJ_YGD_TGJW_2 = null;
		//远光灯通过急弯3
		private String BJ_YGD_TGJW_3 = null;
		//远光灯通过拱桥1
		private String BJ_YGD_TGGQ_1 = null;
		//远光灯通过拱桥2
		private String BJ_YGD_TGGQ_2 = null;
		//远光灯通过拱桥3
		private String BJ_YGD_TGGQ_3 = null;
		//远光灯通过人行横道1
		private String BJ_YGD_TGRXHD_1 = null;
		//远光灯通过人行横道2
		private String BJ_YGD_TGRXHD_2 = null;
		//远光灯通过人行横道3
		private String BJ_YGD_TGRXHD_3 = null;
		//远光灯通过无信号灯路口1
		private String BJ_YGD_TGWXHJDLK_1 = null;
		//远光灯通过无信号灯路口2
		private String BJ_YGD_TGWXHJDLK_2 = null;
		//远光灯通过无信号灯路口3
		private String BJ_YGD_TGWXHJDLK_3 = null;
		//远光灯超车1
		private String BJ_YGD_CC_1 = null;
		//远光灯超车2
		private String BJ_YGD_CC_2 = null;
		//远光灯超车3
		private String BJ_YGD_CC_3 = null;
		//左转向灯开启时间(前方路口左转弯)
		private Long BJ_ZZXD_SJ = null;
		//转向灯开启(前方路口左转弯)
		private boolean BJ_ZZXD_KQ = false;
		
		/**
		 * 模拟灯光判断指令执行
		 */
		public List<ExamItemPara> executiveJudgement(List<ExamItemPara> data, ExamItemPara examItemPara) {
			// The first accepted packet builds the item queue mnyydgxmsTemp from sheng and xlfadh
			// and sets INIT_MNYYDG. Every call, the first included, then hands the packet to
			// gzMndg or qgbMndg according to the sheng of that packet. The queue is fixed by the
			// first packet's sheng, while the choice of method is made again on each call.
			try {
				String sheng = examItemPara.getSheng();
				//初始化项目
				if(!INIT_MNYYDG) {
					// xlfadh is read only while the queue is being built. The value "1" selects a
					// random subset; any other value, or null, keeps every item in list order.
					String xlfadh = examItemPara.getXlfadh();
					if(Const.P_REGION_GZ.equals(sheng)){
						//加入广州路考所需考试项目名称
						mnyydgxms.add(BJ_MNDGXM_JJLGC);
						// There are fourteen GZ items. With xlfadh "1", getSubStringByRadom draws
						// 5 of them and removes them from mnyydgxms, leaving 9 there; otherwise
						// the whole list is copied in this order, from JJLGC to YZMDL.
						mnyydgxms.add(BJ_MNDGXM_TGJW);
						mnyydgxms.add(BJ_MNDGXM_LKZZW);
						mnyydgxms.add(BJ_MNDGXM_TGGQ);
						mnyydgxms.add(BJ_MNDGXM_TGRXHD);
						mnyydgxms.add(BJ_MNDGXM_TGWXHDLK);
						mnyydgxms.add(BJ_MNDGXM_WZMHC);
						mnyydgxms.add(BJ_MNDGXM_CC);
						mnyydgxms.add(BJ_MNDGXM_WZMDL);
						mnyydgxms.add(BJ_MNDGXM_LSTC);
						mnyydgxms.add(BJ_MNDGXM_WTXS);
						mnyydgxms.add(BJ_MNDGXM_DYZXS);
						mnyydgxms.add(BJ_MNDGXM_TGYXHDLK);
						mnyydgxms.add(BJ_MNDGXM_YZMDL);
						
						//xlfadh为1时随机抽取5个考试项目
						if("1".equals(xlfadh)) {
							// mnyydgxmsTemp is replaced by the drawn list rather than added to, so
							// the items run in the order they were drawn.
							mnyydgxmsTemp = getSubStringByRadom(mnyydgxms, 5);
						}else {
							mnyydgxmsTemp.addAll(mnyydgxms);
						}
					}else if(Const.P_REGION_YN.equals(sheng)){
						// There are six YN candidates, and the steps below give four items in all.
						// Example: draw 2 of the 6 (say BJ_MNDGXM_TYB_CC and BJ_MNDGXM_TYB_HC),
						// append BJ_MNDGXM_TYB_LBLSTC to get three, draw 3 of those three, then
						// insert BJ_MNDGXM_TYB_WZMLD at the head, giving WZMLD first and the other
						// three in random order.
						mnyydgxms.add(BJ_MNDGXM_TYB_TYTFXJJLGC);
						mnyydgxms.add(BJ_MNDGXM_TYB_TGJWPLGQRXHD);
						mnyydgxms.add(BJ_MNDGXM_TYB_HC);
						mnyydgxms.add(BJ_MNDGXM_TYB_TGLK);
						mnyydgxms.add(BJ_MNDGXM_TYB_CC);
						mnyydgxms.add(BJ_MNDGXM_TYB_ZMLHLD);
						//从6项中随机抽取2项,加入路边临时停车后再随机抽取3项,无照明路段固定为第一项
						mnyydgxmsTemp = getSubStringByRadom(mnyydgxms, 2);	
						mnyydgxmsTemp.add(BJ_MNDGXM_TYB_LBLSTC);
						// Drawing 3 from a list of exactly 3 takes every element, so this step
						// only shuffles their order.
						mnyydgxmsTemp = getSubStringByRadom(mnyydgxmsTemp, 3);	
						// Inserting at index 0 puts WZMLD at the head, so qgbMndg takes it as the
						// first item for YN.
						mnyydgxmsTemp.add(0,BJ_MNDGXM_TYB_WZMLD);	
					}else {
						//其他地区所需考试项目名称
						mnyydgxms.add(BJ_MNDGXM_TYB_TYTFXJJLGC);
						mnyydgxms.add(BJ_MNDGXM_TYB_TGJWPLGQRXHD);
						mnyydgxms.add(BJ_MNDGXM_TYB_HC);
						mnyydgxms.add(BJ_MNDGXM_TYB_TGLK);
						mnyydgxms.add(BJ_MNDGXM_TYB_CC);
						mnyydgxms.add(BJ_MNDGXM_TYB_ZMLHLD);
						mnyydgxms.add(BJ_MNDGXM_TYB_WZMLD);
						mnyydgxms.add(BJ_MNDGXM_TYB_LBLSTC);
						
						//一共8个项目，xlfadh为1时随机抽取5个进行考试
						if("1".equals(xlfadh)) {
							mnyydgxmsTemp = getSubStringByRadom(mnyydgxms, 5);
						}else {
							mnyydgxmsTemp.addAll(mnyydgxms);
						}
					}
						// This is set after whichever region branch ran, so the queue is built
						// only once per instance.
						INIT_MNYYDG = true;
				}
				
				//100024选择广州的判定逻辑
				if(Const.P_REGION_GZ.equals(sheng)){
					// The region is checked again on every call, separately from the queue that
					// was built above.
					data = gzMndg(data, examItemPara);
				}else {
					data = qgbMndg(data,examItemPara);
				}

			} catch (Exception e) {
				// An exception, such as a clxh list too short for a Const index, is printed, and
				// the list is returned with whatever was added before the exception.
				e.printStackTrace();
			}

			return data;
		}
		
		/**
		 * 初始化模拟灯光逻辑参数
		 */
		public void initMnyydg() {
			// This resets the announcement flag and time and the turn-signal flag, so a signal used
			// in one item does not count for the next. The three-slot fields and BJ_ZZXD_SJ are not
			// touched here.
			BJ_YYYNR = false;
			// Every verdict path calls this before choosing the next item, so the next call sees
			// BJ_YYYNR false and announces that item.
			BJ_YYBFSJ = 0;
			BJ_ZZXD_KQ = false;
		}
		
		/**
		 * 国标评判分类逻辑 
		 */
		public List<ExamItemPara> qgbMndg(List<ExamItemPara> data,ExamItemPara examItemPara) {
			// 获取时间戳
			long timestamp = System.currentTimeMillis();
			//接收车辆状态信息
			List<String> clxh = examItemPara.getClxh();
			//获取省份
			String sheng = examItemPara.getSheng();
			
			// All readings are taken from clxh once, at the start of the call. Each check compares
			// them with "0" or "1", so a null or any other value matches neither and does not
			// trigger the term it appears in.
			String DHKG = clxh.get(Const.CLXH_NO_DHKG);
			String ZZXD = clxh.get(Const.CLXH_NO_ZZXD); //转向灯
			String YGD = clxh.get(Const.CLXH_NO_YGD); //远光灯
			String JGD = clxh.get(Const.CLXH_NO_JGD); //近光灯
			String SKD = clxh.get(Const.CLXH_NO_SKD);
			String WXBJSGD = clxh.get(Const.CLXH_NO_WXBJSGD);
			String WD = clxh.get(Const.CLXH_NO_WD);
				
			// This is the start phase. For YN, the head of the queue (WZMLD after initialisation)
			// is taken at once, with no opening announcement. Other regions first announce, wait,
			// and check that at least one beam is on.
			if(!BJ_MNYYDG_KS) {
				if(Const.P_REGION_YN.equals(sheng)) {
					BJ_MNYYDG_DQXM = mnyydgxmsTemp.get(0);
					mnyydgxmsTemp.remove(0);
					//模拟灯光开始
					BJ_MNYYDG_KS = true;
				}else {
					//首次判定
					if(BJ_YYYNR) {
						// With KSYY at 10, the verdict comes on the first packet more than 10000
						// ms after the announcement. Example: if the announcement was at t=5000, a
						// packet at t=15000 still waits (10000 is not > 10000), and one at t=15001
						// is judged.
						if((timestamp - BJ_YYBFSJ) > (P_KM3XC_CL_B2_CL_MNYYDG_KSYY * 1000L)){
							//灯光均未开启
							if("0".equals(JGD) && "0".equals(YGD)) {
								///////////添加扣分项//////////////
								ExamItemPara epkf = new ExamItemPara();
								// A deduction is built on a new ExamItemPara and appended. A
								// deduction is made only when both beams read "0"; either beam
								// reading "1" passes.
								data.add(examItemUtil.packDeduRes(epkf, "41701", 101, "未正确使用灯光"));
								waitTime();
							}
							initMnyydg();
							//完成本轮所有项目判断	
							if(mnyydgxmsTemp.size() == 0) {
								BJ_MNYYDG_JS = true;
							//开始下一个项目	
							}else {
								//完成本项目，开始下一个项目
								BJ_MNYYDG_DQXM = mnyydgxmsTemp.get(0);
								mnyydgxmsTemp.remove(0);
								//模拟灯光开始
								BJ_MNYYDG_KS = true;
							}	
						}else {
							pringLog("进入评判时间------》" + (timestamp - BJ_YYBFSJ));
						}
						
					}else {
						//播报内容
						data.add(examItemUtil.addSpeechMsg(new ExamItemPara(), "MNDGKSQZQSYDG", "模拟灯光考试，请正确使用灯光"));
						// The announcement and its time are recorded in the same call, so the wait
						// is counted from the packet that carried the speech message.
						pringLog("[模拟语音灯光播报]------》模拟灯光考试，请正确使用灯光");
						BJ_YYYNR = true;
						//计入播报时间
						BJ_YYBFSJ = timestamp;
					}
				}
			//判定灯光使用是否正确	
			}else {
				// Each item takes two steps. The first call, with BJ_YYYNR false, adds the item's
				// speech message and stores the time. Later calls wait until more than the item's
				// wait has passed and then judge from that single packet's readings, so a lamp
				// switched on and back off before the deciding packet does not count.
				if(BJ_MNDGXM_TYB_TYTFXJJLGC.equals(BJ_MNYYDG_DQXM)) {
					if(BJ_YYYNR) {
						//等待执行时间
						if((timestamp - BJ_YYBFSJ) > (P_KM3XC_CL_B2_CL_MNYYDG_JJLGC * 1000L)){
							//近光灯未开启或远光灯开启
							if("0".equals(JGD) || "1".equals(YGD)) {
								///////////添加扣分项//////////////
								ExamItemPara epkf = new ExamItemPara();
								// A deduction is made when the low beam reads "0" or the high beam
								// reads "1". Example: JGD "1" with YGD "0" passes; JGD "1" with
								// YGD "1" is deducted.
								data.add(examItemUtil.packDeduRes(epkf, "41701", 102, "不按规定使用近光灯"));
								waitTime();
							}
							//初始化参数，开始下一个项目
							initMnyydg();
							//完成本轮所有项目判断
							if(mnyydgxmsTemp.size() == 0) {
								BJ_MNYYDG_JS = true;
								// Clearing the current item makes later calls fall through to the
								// last else branch, where BJ_MNYYDG_JS triggers the closing
								// announcement.
								BJ_MNYYDG_DQXM = null;
							}else {
								//开始下一个项目
								BJ_MNYYDG_DQXM = mnyydgxmsTemp.get(0);
								mnyydgxmsTemp.remove(0);
							}				
						}else {
							// Waiting packets are logged with their elapsed milliseconds; nothing
							// is logged here on the deciding packet.
							pringLog("进入评判时间------》" + (timestamp - BJ_YYBFSJ));
						}					
					}else {
						data.add(examItemUtil.addSpeechMsg(new ExamItemPara(), BJ_MNDGXM_TYB_TYTFXJJLGC, "同方向近距离跟车"));
						BJ_YYYNR = true;
						//计入播报时间
						BJ_YYBFSJ = timestamp;
					}					
				}else if(BJ_MNDGXM_TYB_HC.equals(BJ_MNYYDG_DQXM)) {
					// This item uses the same check and the same JJLGC wait as the close-following
					// item; only the speech code and text differ.
					if(BJ_YYYNR) {
						//等待执行时间
						if((timestamp - BJ_YYBFSJ) > (P_KM3XC_CL_B2_CL_MNYYDG_JJLGC * 1000L)){
							//近光灯未开启或远光灯开启
							if("0".equals(JGD) || "1".equals(YGD)) {
								///////////添加扣分项//////////////
								ExamItemPara epkf = new ExamItemPara();
								data.add(examItemUtil.packDeduRes(epkf, "41701", 102, "不按规定使用近光灯"));
								waitTime();
							}
							//初始化参数，开始下一个项目
							initMnyydg();
							//完成本轮所有项目判断
							if(mnyydgxmsTemp.size() == 0) {
								//完成所有项目
								BJ_MNYYDG_JS = true;
								BJ_MNYYDG_DQXM = null;
							}else {
								//开始下一个项目
								BJ_MNYYDG_DQXM = mnyydgxmsTemp.get(0);
								mnyydgxmsTemp.remove(0);
							}
						}else {
							pringLog("进入评判时间------》" + (timestamp - BJ_YYBFSJ));
						}						
					}else {
						data.add(examItemUtil.addSpeechMsg(new ExamItemPara(), BJ_MNDGXM_TYB_HC, "会车"));
						BJ_YYYNR = true;
						//计入播报时间
						BJ_YYBFSJ = timestamp;
					}					
				}else if(BJ_MNDGXM_TYB_TGLK.equals(BJ_MNYYDG_DQXM)) {
					// This item also uses the JJLGC wait field. Every wait field holds 10, so the
					// choice of field does not change the timing.
					if(BJ_YYYNR) {
						//等待执行时间
						if((timestamp - BJ_YYBFSJ) > (P_KM3XC_CL_B2_CL_MNYYDG_JJLGC * 1000L)){
							//近光灯未开启或远光灯开启
							if("0".equals(JGD) || "1".equals(YGD)) {
								///////////添加扣分项//////////////
								ExamItemPara epkf = new ExamItemPara();
								data.add(examItemUtil.packDeduRes(epkf, "41701", 102, "不按规定使用近光灯"));
								waitTime();
							}
							//初始化参数，开始下一个项目
							initMnyydg();
							//完成本轮所有项目判断
							if(mnyydgxmsTemp.size() == 0) {
								//完成所有项目
								BJ_MNYYDG_JS = true;
								BJ_MNYYDG_DQXM = null;
							}else {
								//开始下一个项目
								BJ_MNYYDG_DQXM = mnyydgxmsTemp.get(0);
								mnyydgxmsTemp.remove(0);
							}	
						}else {
							pringLog("进入评判时间------》" + (timestamp - BJ_YYBFSJ));
						}				
					}else {
						data.add(examItemUtil.addSpeechMsg(new ExamItemPara(), BJ_MNDGXM_TYB_TGLK, "通过路口"));
						BJ_YYYNR = true;
						//计入播报时间
						BJ_YYBFSJ = timestamp;
					}					
				}else if(BJ_MNDGXM_TYB_TGJWPLGQRXHD.equals(BJ_MNYYDG_DQXM)) {
					// This item records high-beam changes in the BJ_YGD_TGGQ slots on every packet
					// until the verdict, not only on the deciding packet.
					if(BJ_YYYNR) {
						//收集远光灯状态变化辅助判断
						if(clxh.get(Const.CLXH_NO_YGD) != null) {
							// Slot 1 takes the first non-null reading, slot 2 the first reading
							// that differs from slot 1, and slot 3 the first that differs from
							// slot 2; later readings are ignored. Example: readings 0,0,1,1,0,1
							// give 0,1,0; readings 1,1,1 give 1,null,null.
							if (BJ_YGD_TGGQ_1 == null) {
								BJ_YGD_TGGQ_1 = clxh.get(Const.CLXH_NO_YGD);
							}else if(BJ_YGD_TGGQ_2 == null) {
								if(!clxh.get(Const.CLXH_NO_YGD).equals(BJ_YGD_TGGQ_1)) {
									BJ_YGD_TGGQ_2 = clxh.get(Const.CLXH_NO_YGD);
								}
							}else {
								if(BJ_YGD_TGGQ_3 == null) {
									if(!clxh.get(Const.CLXH_NO_YGD).equals(BJ_YGD_TGGQ_2)) {
										BJ_YGD_TGGQ_3 = clxh.get(Const.CLXH_NO_YGD);
									}
								}
							}
						}
						//判断开启结果
						if((timestamp - BJ_YYBFSJ) > (P_KM3XC_CL_B2_CL_MNYYDG_QFTGGQ * 1000L)){
							//变远光-近光-远光
							if(!(("1".equals(BJ_YGD_TGGQ_1) && "0".equals(BJ_YGD_TGGQ_2) && "1".equals(BJ_YGD_TGGQ_3)) 
									|| ("0".equals(BJ_YGD_TGGQ_1) && "1".equals(BJ_YGD_TGGQ_2) && "0".equals(BJ_YGD_TGGQ_3)))) {		
								///////////添加扣分项//////////////
								ExamItemPara epkf = new ExamItemPara();
								// The item passes only for the slot patterns 1,0,1 or 0,1,0. A
								// single switch, such as 0 then 1, leaves slot 3 null and is
								// deducted. This deduction also clears BJ_ZZXD_SJ, the start time
								// used by the LKZZW turn-signal check.
								data.add(examItemUtil.packDeduRes(epkf, "41703", 103, "未交替使用远近光灯"));
								BJ_ZZXD_SJ = null; //重置BJ_ZZXD_SJ
								waitTime();
							}
							// The three slots are logged at every verdict, whether or not a
							// deduction was made.
							pringLog("[通过拱桥]---》[BJ_YGD_TGGQ_1:" + BJ_YGD_TGGQ_1 + "]-->[BJ_YGD_TGGQ_2:" + BJ_YGD_TGGQ_2 + "]-->[BJ_YGD_TGGQ_3:" + BJ_YGD_TGGQ_3 + "]");
							//初始化参数，开始下一个项目
							initMnyydg();
							//完成本轮所有项目判断
							if(mnyydgxmsTemp.size() == 0) {
								//完成所有项目
								BJ_MNYYDG_JS = true;
								BJ_MNYYDG_DQXM = null;
							}else {
								//开始下一个项目
								BJ_MNYYDG_DQXM = mnyydgxmsTemp.get(0);
								mnyydgxmsTemp.remove(0);
							}	
						}else {
							pringLog("进入评判时间------》" + (timestamp - BJ_YYBFSJ));
						}					
					}else {
						//随机播报其中一项(急弯、坡路、拱桥、人行横道、路口)
						String[] QFJWPLGQRXHD = {"TYJW","TYPL","TYGQ","TYRXHD","TYMYJTXHDKZDLK"};

						// Math.random() is below 1.0, so the cast gives an index from 0 to 4
						// within the five codes. Only the speech code varies; the text and the
						// later check are the same for all five.
						int ran2 = (int)(Math.random()*5.0);
						data.add(examItemUtil.addSpeechMsg(new ExamItemPara(), QFJWPLGQRXHD[ran2], "通过急弯、坡路、拱桥、人行横道"));
						BJ_YYYNR = true;
						//计入播报时间
						BJ_YYBFSJ = timestamp;
					}					
				}else if(BJ_MNDGXM_TYB_LBLSTC.equals(BJ_MNYYDG_DQXM)) {
					if(BJ_YYYNR) {
						if((timestamp - BJ_YYBFSJ) > (P_KM3XC_CL_B2_CL_MNYYDG_LSTC * 1000L)){
							//近或远光灯或没打开双位危险警告灯
							if("1".equals(JGD) || "1".equals(YGD) || "0".equals(SKD)) {
								///////////添加扣分项//////////////
								ExamItemPara epkf = new ExamItemPara();
								// A deduction is made if either beam reads "1" or SKD reads "0".
								// Passing needs JGD and YGD not "1" and SKD not "0" in the
								// deciding packet.
								data.add(examItemUtil.packDeduRes(epkf, "41701", 104, "未正确使用灯光"));
								waitTime();
							}
							//初始化参数，开始下一个项目
							initMnyydg();
							//完成本轮所有项目判断
							if(mnyydgxmsTemp.size() == 0) {
								//完成所有项目
								BJ_MNYYDG_JS = true;
								BJ_MNYYDG_DQXM = null;
							}else {
								//开始下一个项目
								BJ_MNYYDG_DQXM = mnyydgxmsTemp.get(0);
								mnyydgxmsTemp.remove(0);
							}	
						}else {
							pringLog("进入评判时间------》" + (timestamp - BJ_YYBFSJ));
						}					
					}else {
						data.add(examItemUtil.addSpeechMsg(new ExamItemPara(), "TYLBLSTC", "路边临时停车"));
						BJ_YYYNR = true;
						//计入播报时间
						BJ_YYBFSJ = timestamp;
					}					
				}else if(BJ_MNDGXM_TYB_CC.equals(BJ_MNYYDG_DQXM)) {
					if(BJ_YYYNR) {
						// Any packet with ZZXD "1" after the announcement sets BJ_ZZXD_KQ. One
						// reading is enough, and nothing in this branch clears the flag before the
						// verdict.
						if("1".equals(ZZXD)) {
							BJ_ZZXD_KQ = true;
						}
						//收集远光灯数据进行对比判定
						if(clxh.get(Const.CLXH_NO_YGD) != null) {
							// This is the same three-slot capture as the TGJWPLGQRXHD item, stored
							// in the BJ_YGD_CC slots.
							if (BJ_YGD_CC_1 == null) {
								BJ_YGD_CC_1 = clxh.get(Const.CLXH_NO_YGD);
							}else if(BJ_YGD_CC_2 == null) {
								if(!clxh.get(Const.CLXH_NO_YGD).equals(BJ_YGD_CC_1)) {
									BJ_YGD_CC_2 = clxh.get(Const.CLXH_NO_YGD);
								}
							}else {
								if(BJ_YGD_CC_3 == null) {
									if(!clxh.get(Const.CLXH_NO_YGD).equals(BJ_YGD_CC_2)) {
										BJ_YGD_CC_3 = clxh.get(Const.CLXH_NO_YGD);
									}
								}
							}
						}
						//判定结果
						if((timestamp - BJ_YYBFSJ) > (P_KM3XC_CL_B2_CL_MNYYDG_CC * 1000L)){
							//没有开启转向灯
							if(Const.P_REGION_YN.equals(sheng) && !BJ_ZZXD_KQ) {
								// The missing-signal deduction applies only when sheng is YN. It
								// does not call waitTime, so judging continues unless the
								// alternation check below also deducts.
								ExamItemPara epkf = new ExamItemPara();
								data.add(examItemUtil.packDeduRes(epkf, "41701", 106, "未开启转向灯"));		
							}
							//远光灯没有交替变换
								if(!(("1".equals(BJ_YGD_CC_1) && "0".equals(BJ_YGD_CC_2) && "1".equals(BJ_YGD_CC_3)) 
										|| ("0".equals(BJ_YGD_CC_1) && "1".equals(BJ_YGD_CC_2) && "0".equals(BJ_YGD_CC_3)))) {
									///////////添加扣分项//////////////
									ExamItemPara epkf = new ExamItemPara();		
									// A missing alternation is deducted and clears the turn-signal
									// flag and its start time; initMnyydg then clears the flag
									// again.
									data.add(examItemUtil.packDeduRes(epkf, "41701", 108, "未交替使用远近光灯"));
									BJ_ZZXD_KQ = false;
									BJ_ZZXD_SJ = null;
									waitTime();					
							}
							pringLog("[超车]---》[BJ_YGD_CC_1:" + BJ_YGD_CC_1 + "]-->[BJ_YGD_CC_2:" + BJ_YGD_CC_2 + "]-->[BJ_YGD_CC_3:" + BJ_YGD_CC_3 + "]");
							//初始化参数
							initMnyydg();
							//完成本轮所有项目判断
							if(mnyydgxmsTemp.size() == 0) {
								//完成所有项目
								BJ_MNYYDG_JS = true;
								BJ_MNYYDG_DQXM = null;
							}else {
								//开始下一个项目
								BJ_MNYYDG_DQXM = mnyydgxmsTemp.get(0);
								mnyydgxmsTemp.remove(0);
							}	
						}
					}else {
						data.add(examItemUtil.addSpeechMsg(new ExamItemPara(), BJ_MNDGXM_TYB_CC, "超车"));
						BJ_YYYNR = true;
						//计入播报时间
						BJ_YYBFSJ = timestamp;
					}					
				}else if(BJ_MNDGXM_TYB_ZMLHLD.equals(BJ_MNYYDG_DQXM)) {
					if(BJ_YYYNR) {
						if((timestamp - BJ_YYBFSJ) > (P_KM3XC_CL_B2_CL_MNYYDG_YZMLDXS * 1000L)){
							//近光灯未开启或远光灯开启
							if("0".equals(JGD) || "1".equals(YGD)) {
								///////////添加扣分项//////////////
								ExamItemPara epkf = new ExamItemPara();
								// This is the same low-beam check as the close-following item, but
								// with 107 passed to packDeduRes and the YZMLDXS wait.
								data.add(examItemUtil.packDeduRes(epkf, "41701", 107, "不按规定使用近光灯"));
								waitTime();
							}
							//初始化参数，开始下一个项目
							initMnyydg();
							//完成本轮所有项目判断
							if(mnyydgxmsTemp.size() == 0) {
								//完成所有项目
								BJ_MNYYDG_JS = true;
								BJ_MNYYDG_DQXM = null;
							}else {
								//开始下一个项目
								BJ_MNYYDG_DQXM = mnyydgxmsTemp.get(0);
								mnyydgxmsTemp.remove(0);
							}	
						}else {
							pringLog("进入评判时间------》" + (timestamp - BJ_YYBFSJ));
						}					
					}else {
						data.add(examItemUtil.addSpeechMsg(new ExamItemPara(), BJ_MNDGXM_TYB_ZMLHLD, "照明良好路段"));
						BJ_YYYNR = true;
						//计入播报时间
						BJ_YYBFSJ = timestamp;
					}					
				}else if(BJ_MNDGXM_TYB_WZMLD.equals(BJ_MNYYDG_DQXM)) {
					if(BJ_YYYNR) {
						if((timestamp - BJ_YYBFSJ) > (P_KM3XC_CL_B2_CL_MNYYDG_WZMLDXS * 1000L)){
							//远光灯未开启
							if("0".equals(YGD)) {
								///////////添加扣分项//////////////
								ExamItemPara epkf = new ExamItemPara();
								// Only YGD reading "0" is deducted; the low beam is not checked
								// for this item.
								data.add(examItemUtil.packDeduRes(epkf, "41701", 111, "不按规定使用远光灯"));
								waitTime();
							}
							//初始化参数，开始下一个项目
							initMnyydg();
							//完成本轮所有项目判断
							if(mnyydgxmsTemp.size() == 0) {
								//完成所有项目
								BJ_MNYYDG_JS = true;
								BJ_MNYYDG_DQXM = null;
							}else {
								//开始下一个项目
								BJ_MNYYDG_DQXM = mnyydgxmsTemp.get(0);
								mnyydgxmsTemp.remove(0);
							}
						}else {
							pringLog("进入评判时间------》" + (timestamp - BJ_YYBFSJ));
						}					
					}else {
						data.add(examItemUtil.addSpeechMsg(new ExamItemPara(), BJ_MNDGXM_TYB_WZMLD, "无照明路段"));
						BJ_YYYNR = true;
						//计入播报时间
						BJ_YYBFSJ = timestamp;
					}					
				}else {
					// This branch is reached when no item branch matches, for example when
					// BJ_MNYYDG_DQXM is null after the last item. With BJ_MNYYDG_JS false nothing
					// is added, so packets after the normal end return an empty list.
					if(BJ_MNYYDG_JS) {
						if(BJ_YYYNR) {
							if((timestamp - BJ_YYBFSJ) > (P_KM3XC_CL_B2_CL_MNYYDG_KSYY * 1000L)){
								//模拟灯光结束
								initMnyydg();
								BJ_MNYYDG_JS = false;
								// BJ_MNDG_ZCJS is what endTrigCond reads. Here it is set only 10 s
								// after the closing speech, and BJ_MNYYDG_JS is cleared so this
								// step runs once.
								BJ_MNDG_ZCJS = true;
							}else {
								pringLog("进入评判时间------》" + (timestamp - BJ_YYBFSJ));
							}
						}else {
							data.add(examItemUtil.addSpeechMsg(new ExamItemPara(), "MNDGJSQQBXS", "模拟灯光结束，请起步行驶"));
							BJ_YYYNR = true;
							//计入播报时间
							BJ_YYBFSJ = timestamp;
						}						
					}
				}
			}
			
			return data;
		}
		
		/**
		 * 广州评判分类逻辑
		 */
		public List<ExamItemPara> gzMndg(List<ExamItemPara> data,ExamItemPara examItemPara) {
			// 获取时间戳
			long timestamp = System.currentTimeMillis();
			//接收车辆状态信息
			List<String> clxh = examItemPara.getClxh();
			
			// These are the same readings as in qgbMndg. The GZ verdicts add lamps that the
			// national items do not check: WXBJSGD for LSTC, and WD, WXBJSGD and SKD for the
			// weather items.
			String DHKG = clxh.get(Const.CLXH_NO_DHKG);
			String ZZXD = clxh.get(Const.CLXH_NO_ZZXD); //转向灯
			String YGD = clxh.get(Const.CLXH_NO_YGD); //远光灯
			String JGD = clxh.get(Const.CLXH_NO_JGD); //近光灯
			String SKD = clxh.get(Const.CLXH_NO_SKD);
			String WXBJSGD = clxh.get(Const.CLXH_NO_WXBJSGD);
			String WD = clxh.get(Const.CLXH_NO_WD);

			
			// GZ always plays the opening announcement and its 10 s check before the first item.
			// Unlike qgbMndg, waiting packets in this method are not logged.
			if(!BJ_MNYYDG_KS) {
				//首次判定
				if(BJ_YYYNR) {
					if((timestamp - BJ_YYBFSJ) > (P_KM3XC_CL_B2_CL_MNYYDG_KSYY * 1000L)){
						//灯光均未开启
						if("0".equals(JGD) && "0".equals(YGD)) {
							///////////添加扣分项//////////////
							ExamItemPara epkf = new ExamItemPara();
							data.add(examItemUtil.packDeduRes(epkf, "41701", 101, "未正确使用灯光"));
							waitTime();
						}
						//完成初始化
						initMnyydg();
						//完成模拟远近灯的所有项目
						if(mnyydgxmsTemp.size() ==0) {
							//完成所有项目
							BJ_MNYYDG_JS = true;
						//开始下一个项目	
						}else {
							//完成本项目，开始下一个项目
							BJ_MNYYDG_DQXM = mnyydgxmsTemp.get(0);
							// This is the same queue pop as in qgbMndg; setting BJ_MNYYDG_KS to
							// true moves later calls to the item branches.
							mnyydgxmsTemp.remove(0);
							//模拟灯光开始
							BJ_MNYYDG_KS = true;
						}						
					}
				}else {
					//播报内容
					data.add(examItemUtil.addSpeechMsg(new ExamItemPara(), "MNDGKSQZQSYDG", "模拟灯光考试，请正确使用灯光"));
					pringLog("[模拟语音灯光播报]------》模拟灯光考试，请正确使用灯光");
					BJ_YYYNR = true;
					//计入播报时间
					BJ_YYBFSJ = timestamp;
				}
			//判定灯光使用是否正确	
			}else {
				if(BJ_MNDGXM_JJLGC.equals(BJ_MNYYDG_DQXM)) {
					//当进行近距离跟车时，应该播报语音
					if(BJ_YYYNR) {
						//等待执行时间
						if((timestamp - BJ_YYBFSJ) > (P_KM3XC_CL_B2_CL_MNYYDG_JJLGC * 1000L)){
							//近光灯未开启或远光灯开启
							if("0".equals(JGD) || "1".equals(YGD)) {
								///////////添加扣分项//////////////
								ExamItemPara epkf = new ExamItemPara();
								data.add(examItemUtil.packDeduRes(epkf, "41701", 102, "不按规定使用近光灯"));
								waitTime();
							}
							//初始化参数，开始下一个项目
							initMnyydg();
							//完成本轮所有项目判断
							if(mnyydgxmsTemp.size() == 0) {
								//完成所有项目
								BJ_MNYYDG_JS = true;
								BJ_MNYYDG_DQXM = null;
							}else {
								//开始下一个项目
								BJ_MNYYDG_DQXM = mnyydgxmsTemp.get(0);
								mnyydgxmsTemp.remove(0);
							}
						}
					}else {
						data.add(examItemUtil.addSpeechMsg(new ExamItemPara(), "QFJJLGC", "前方，近距离跟车"));
						BJ_YYYNR = true;
						//计入播报时间
						BJ_YYBFSJ = timestamp;
					}
				}else if(BJ_MNDGXM_TGJW.equals(BJ_MNYYDG_DQXM)) {
					// This item uses its own BJ_YGD_TGJW slots, filled by the same
					// first-reading-then-changes rule, so readings recorded for another item do
					// not feed it.
					if(BJ_YYYNR) {
						//收集远光灯状态变化辅助判断
						if(clxh.get(Const.CLXH_NO_YGD) != null) {
							if (BJ_YGD_TGJW_1 == null) {
								BJ_YGD_TGJW_1 = clxh.get(Const.CLXH_NO_YGD);
							}else if(BJ_YGD_TGJW_2 == null) {
								if(!clxh.get(Const.CLXH_NO_YGD).equals(BJ_YGD_TGJW_1)) {
									BJ_YGD_TGJW_2 = clxh.get(Const.CLXH_NO_YGD);
								}
							}else {
								if(BJ_YGD_TGJW_3 == null) {
									if(!clxh.get(Const.CLXH_NO_YGD).equals(BJ_YGD_TGJW_2)) {
										BJ_YGD_TGJW_3 = clxh.get(Const.CLXH_NO_YGD);
									}
								}
							}
						}
						//判定结果
						if((timestamp - BJ_YYBFSJ) > (P_KM3XC_CL_B2_CL_MNYYDG_TGJW * 1000L)){
							//没有远近光交替变换
							if(!(("1".equals(BJ_YGD_TGJW_1) && "0".equals(BJ_YGD_TGJW_2) && "1".equals(BJ_YGD_TGJW_3)) 
									|| ("0".equals(BJ_YGD_TGJW_1) && "1".equals(BJ_YGD_TGJW_2) && "0".equals(BJ_YGD_TGJW_3)))) {
								///////////添加扣分项//////////////
								ExamItemPara epkf = new ExamItemPara();
								// A deduction is made with "41703" and 103 when the slots are not
								// 1,0,1 or 0,1,0. Unlike TGGQ, this path leaves BJ_ZZXD_SJ
								// unchanged.
								data.add(examItemUtil.packDeduRes(epkf, "41703", 103, "未交替使用远近光灯"));
								waitTime();
							}
							pringLog("[通过急弯]---》[BJ_YGD_TGJW_1:" + BJ_YGD_TGJW_1 + "]-->[BJ_YGD_TGJW_2:" + BJ_YGD_TGJW_2 + "]-->[BJ_YGD_TGJW_3:" + BJ_YGD_TGJW_3 + "]");
							//初始化参数，开始下一个项目
							initMnyydg();
							//完成本轮所有项目判断
							if(mnyydgxmsTemp.size() == 0) {
								//完成所有项目
								BJ_MNYYDG_JS = true;
								BJ_MNYYDG_DQXM = null;
							}else {
								//开始下一个项目
								BJ_MNYYDG_DQXM = mnyydgxmsTemp.get(0);
								mnyydgxmsTemp.remove(0);
							}	
						}
					}else {
						data.add(examItemUtil.addSpeechMsg(new ExamItemPara(), "QFTGJW", "前方，通过急弯"));
						BJ_YYYNR = true;
						//计入播报时间
						BJ_YYBFSJ = timestamp;
					}					
				}else if(BJ_MNDGXM_LKZZW.equals(BJ_MNYYDG_DQXM)) {
					if(BJ_YYYNR) {
						//打开左转向灯
						if("1".equals(ZZXD)) {
							if(BJ_ZZXD_SJ == null) {
								// The first "1" reading after the announcement stores its time;
								// the flag is set only by a later "1" arriving at least 3000 ms
								// after that.
								BJ_ZZXD_SJ = timestamp;
							}else {
								// The left signal counts as used once a "1" reading arrives at
								// least 3000 ms after the first "1" reading. For example, first
								// seen at 2 s and seen again at 5.1 s sets it. Readings of "0" in
								// between do not restart the count; the start time is cleared
								// only when a deduction is made.
								if((timestamp - BJ_ZZXD_SJ) >= 3000L) {
									BJ_ZZXD_KQ = true;
									pringLog("[模拟灯光检测]----->左转向灯开启时间---->["+ (timestamp - BJ_ZZXD_SJ) + "]");
								}							
							}						
						}
						//判定结果
						if((timestamp - BJ_YYBFSJ) > (P_KM3XC_CL_B2_CL_MNYYDG_QFLKZZW * 1000L)){
							// At the verdict, a deduction is made if the low beam reads "0", the
							// high beam reads "1", or the signal was not seen across 3000 ms.
							// Example: a first "1" 8 s after the announcement and the next "1" at
							// 10.5 s give 2500 ms, too short, so the item is deducted on that same
							// packet.
							if("0".equals(JGD) || "1".equals(YGD) || !BJ_ZZXD_KQ) {
								///////////添加扣分项//////////////
								ExamItemPara epkf = new ExamItemPara();
								data.add(examItemUtil.packDeduRes(epkf, "41701", 103, "未正确使用灯光"));
								BJ_ZZXD_KQ = false;
								BJ_ZZXD_SJ = null;
								waitTime();
							}
							//初始化参数,开始下一个项目
							initMnyydg();
							//完成本轮所有项目判断
							if(mnyydgxmsTemp.size() == 0) {
								//完成所有项目
								BJ_MNYYDG_JS = true;
								BJ_MNYYDG_DQXM = null;
							}else {
								//开始下一个项目
								BJ_MNYYDG_DQXM = mnyydgxmsTemp.get(0);
								mnyydgxmsTemp.remove(0);
							}							
						}
					}else {
						data.add(examItemUtil.addSpeechMsg(new ExamItemPara(), "QFLKZZW", "前方，路口左转弯"));
						BJ_YYYNR = true;
						//计入播报时间
						BJ_YYBFSJ = timestamp;
					}
				}else if(BJ_MNDGXM_TGGQ.equals(BJ_MNYYDG_DQXM)) {
					if(BJ_YYYNR) {
						//收集远光灯状态变化辅助判断
						if(clxh.get(Const.CLXH_NO_YGD) != null) {
							// These BJ_YGD_TGGQ slots are the same fields that qgbMndg fills for
							// TGJWPLGQRXHD.
							if (BJ_YGD_TGGQ_1 == null) {
								BJ_YGD_TGGQ_1 = clxh.get(Const.CLXH_NO_YGD);
							}else if(BJ_YGD_TGGQ_2 == null) {
								if(!clxh.get(Const.CLXH_NO_YGD).equals(BJ_YGD_TGGQ_1)) {
									BJ_YGD_TGGQ_2 = clxh.get(Const.CLXH_NO_YGD);
								}
							}else {
								if(BJ_YGD_TGGQ_3 == null) {
									if(!clxh.get(Const.CLXH_NO_YGD).equals(BJ_YGD_TGGQ_2)) {
										BJ_YGD_TGGQ_3 = clxh.get(Const.CLXH_NO_YGD);
									}
								}
							}
						}
						
						//判定结果
						if((timestamp - BJ_YYBFSJ) > (P_KM3XC_CL_B2_CL_MNYYDG_QFTGGQ * 1000L)){								
							//没有远近光交替变换
							if(!(("1".equals(BJ_YGD_TGGQ_1) && "0".equals(BJ_YGD_TGGQ_2) && "1".equals(BJ_YGD_TGGQ_3)) 
									|| ("0".equals(BJ_YGD_TGGQ_1) && "1".equals(BJ_YGD_TGGQ_2) && "0".equals(BJ_YGD_TGGQ_3)))) {
								///////////添加扣分项//////////////
								ExamItemPara epkf = new ExamItemPara();
								// As in qgbMndg, this deduction also clears BJ_ZZXD_SJ.
								data.add(examItemUtil.packDeduRes(epkf, "41703", 103, "未交替使用远近光灯"));
								BJ_ZZXD_SJ = null; //重置BJ_ZZXD_SJ
								waitTime();
							}
							pringLog("[通过拱桥]---》[BJ_YGD_TGGQ_1:" + BJ_YGD_TGGQ_1 + "]-->[BJ_YGD_TGGQ_2:" + BJ_YGD_TGGQ_2 + "]-->[BJ_YGD_TGGQ_3:" + BJ_YGD_TGGQ_3 + "]");
							//初始化参数，开始下一个项目
							initMnyydg();
							//完成本轮所有项目判断
							if(mnyydgxmsTemp.size() == 0) {
								//完成所有项目
								BJ_MNYYDG_JS = true;
								BJ_MNYYDG_DQXM = null;
							}else {
								//开始下一个项目
								BJ_MNYYDG_DQXM = mnyydgxmsTemp.get(0);
								mnyydgxmsTemp.remove(0);
							}							
						}
					}else {
						data.add(examItemUtil.addSpeechMsg(new ExamItemPara(), "QFTGGQ", "前方，通过拱桥"));
						BJ_YYYNR = true;
						//计入播报时间
						BJ_YYBFSJ = timestamp;
					}					
				}else if(BJ_MNDGXM_TGRXHD.equals(BJ_MNYYDG_DQXM)) {
					if(BJ_YYYNR) {
						//收集远光灯状态变化辅助判断
						if(clxh.get(Const.CLXH_NO_YGD) != null) {
							if (BJ_YGD_TGRXHD_1 == null) {
								BJ_YGD_TGRXHD_1 = clxh.get(Const.CLXH_NO_YGD);
							}else if(BJ_YGD_TGRXHD_2 == null) {
								if(!clxh.get(Const.CLXH_NO_YGD).equals(BJ_YGD_TGRXHD_1)) {
									BJ_YGD_TGRXHD_2 = clxh.get(Const.CLXH_NO_YGD);
								}
							}else {
								if(BJ_YGD_TGRXHD_3 == null) {
									if(!clxh.get(Const.CLXH_NO_YGD).equals(BJ_YGD_TGRXHD_2)) {
										BJ_YGD_TGRXHD_3 = clxh.get(Const.CLXH_NO_YGD);
									}
								}
							}
						}
						
						//判定结果
						if((timestamp - BJ_YYBFSJ) > (P_KM3XC_CL_B2_CL_MNYYDG_TGRXHD * 1000L)){
							//没有远近光交替变换
							if(!(("1".equals(BJ_YGD_TGRXHD_1) && "0".equals(BJ_YGD_TGRXHD_2) && "1".equals(BJ_YGD_TGRXHD_3)) 
									|| ("0".equals(BJ_YGD_TGRXHD_1) && "1".equals(BJ_YGD_TGRXHD_2) && "0".equals(BJ_YGD_TGRXHD_3)))) {
								///////////添加扣分项//////////////
								ExamItemPara epkf = new ExamItemPara();
								// The slot logic is the same as for TGJW and TGGQ, but 104 is
								// passed to packDeduRes.
								data.add(examItemUtil.packDeduRes(epkf, "41703", 104, "未交替使用远近光灯"));
								waitTime();
							}
							pringLog("[模拟灯光三次缓存]---》[BJ_YGD_TGRXHD_1:" + BJ_YGD_TGRXHD_1 + "]-->[BJ_YGD_TGRXHD_2:" + BJ_YGD_TGRXHD_2 + "]-->[BJ_YGD_TGRXHD_3:" + BJ_YGD_TGRXHD_3 + "]");
							//初始化参数，开始下一个项目
							initMnyydg();
							//完成本轮所有项目判断
							if(mnyydgxmsTemp.size() == 0) {
								//完成所有项目
								BJ_MNYYDG_JS = true;
								BJ_MNYYDG_DQXM = null;
							}else {
								//开始下一个项目
								BJ_MNYYDG_DQXM = mnyydgxmsTemp.get(0);
								mnyydgxmsTemp.remove(0);
							}							
						}
					}else {
						data.add(examItemUtil.addSpeechMsg(new ExamItemPara(), "QFTGRXHD", "前方，通过人行横道"));
						BJ_YYYNR = true;
						//计入播报时间
						BJ_YYBFSJ = timestamp;
					}					
				}else if(BJ_MNDGXM_TGWXHDLK.equals(BJ_MNYYDG_DQXM)) {
					if(BJ_YYYNR) {
						//收集远光灯状态变化辅助判断
						if(clxh.get(Const.CLXH_NO_YGD) != null) {
							if (BJ_YGD_TGWXHJDLK_1 == null) {
								BJ_YGD_TGWXHJDLK_1 = clxh.get(Const.CLXH_NO_YGD);
							}else if(BJ_YGD_TGWXHJDLK_2 == null) {
								if(!clxh.get(Const.CLXH_NO_YGD).equals(BJ_YGD_TGWXHJDLK_1)) {
									BJ_YGD_TGWXHJDLK_2 = clxh.get(Const.CLXH_NO_YGD);
								}
							}else {
								if(BJ_YGD_TGWXHJDLK_3 == null) {
									if(!clxh.get(Const.CLXH_NO_YGD).equals(BJ_YGD_TGWXHJDLK_2)) {
										BJ_YGD_TGWXHJDLK_3 = clxh.get(Const.CLXH_NO_YGD);
									}
								}
							}
						}				
						//判定结果
						if((timestamp - BJ_YYBFSJ) > (P_KM3XC_CL_B2_CL_MNYYDG_TGWXHDLK * 1000L)){
							//没有远近光交替变换
							if(!(("1".equals(BJ_YGD_TGWXHJDLK_1) && "0".equals(BJ_YGD_TGWXHJDLK_2) && "1".equals(BJ_YGD_TGWXHJDLK_3)) 
									|| ("0".equals(BJ_YGD_TGWXHJDLK_1) && "1".equals(BJ_YGD_TGWXHJDLK_2) && "0".equals(BJ_YGD_TGWXHJDLK_3)))) {
								///////////添加扣分项//////////////
								ExamItemPara epkf = new ExamItemPara();
								// The slots here are the BJ_YGD_TGWXHJDLK fields; 105 is passed to
								// packDeduRes.
								data.add(examItemUtil.packDeduRes(epkf, "41703", 105, "未交替使用远近光灯"));
								waitTime();
							}
							pringLog("[模拟灯光三次缓存]---》[BJ_YGD_TGWXHJDLK_1:" + BJ_YGD_TGWXHJDLK_1 + "]-->[BJ_YGD_TGWXHJDLK_2:" + BJ_YGD_TGWXHJDLK_2 + "]-->[BJ_YGD_TGWXHJDLK_3:" + BJ_YGD_TGWXHJDLK_3 + "]");
							//初始化参数，开始下一个项目
							initMnyydg();
							//完成本轮所有项目判断
							if(mnyydgxmsTemp.size() == 0) {
								//完成所有项目
								BJ_MNYYDG_JS = true;
								BJ_MNYYDG_DQXM = null;
							}else {
								//开始下一个项目
								BJ_MNYYDG_DQXM = mnyydgxmsTemp.get(0);
								mnyydgxmsTemp.remove(0);
							}							
						}
					}else {
						data.add(examItemUtil.addSpeechMsg(new ExamItemPara(), "QFTGWXHDLK", "前方，通过无信号灯路口"));
						BJ_YYYNR = true;
						//计入播报时间
						BJ_YYBFSJ = timestamp;
					}				
				}else if(BJ_MNDGXM_WZMHC.equals(BJ_MNYYDG_DQXM)) {
					if(BJ_YYYNR) {
						//判定结果
						if((timestamp - BJ_YYBFSJ) > (P_KM3XC_CL_B2_CL_MNYYDG_WZMLD150MHC * 1000L)){
							//近光灯未开启或远光灯开启
							if("0".equals(JGD) || "1".equals(YGD)) {
								///////////添加扣分项//////////////
								ExamItemPara epkf = new ExamItemPara();
								// This is the low-beam check with "41704" instead of "41701". The
								// wait field is WZMLD150MHC, which also holds 10 s.
								data.add(examItemUtil.packDeduRes(epkf, "41704", 105, "不按规定使用近光灯"));
								waitTime();
							}
							//初始化参数，开始下一个项目
							initMnyydg();
							//完成本轮所有项目判断
							if(mnyydgxmsTemp.size() == 0) {
								//完成所有项目
								BJ_MNYYDG_JS = true;
								BJ_MNYYDG_DQXM = null;
							}else {
								//开始下一个项目
								BJ_MNYYDG_DQXM = mnyydgxmsTemp.get(0);
								mnyydgxmsTemp.remove(0);
							}		
						}
					}else {
						data.add(examItemUtil.addSpeechMsg(new ExamItemPara(), "QFWLDZMBQDXCD150MNYCLXS", "前方，无路灯照明并且对向车道150米内有车辆行驶"));
						BJ_YYYNR = true;
						//计入播报时间
						BJ_YYBFSJ = timestamp;
					}				
				}else if(BJ_MNDGXM_LSTC.equals(BJ_MNYYDG_DQXM)) {
					if(BJ_YYYNR) {
						// A deduction is made if either beam reads "1" or if SKD or WXBJSGD reads
						// "0". The WXBJSGD term is the one that qgbMndg's LBLSTC item does not
						// check.
						if((timestamp - BJ_YYBFSJ) > (P_KM3XC_CL_B2_CL_MNYYDG_LSTC * 1000L)){
							//近或远光灯或没打开双位危险警告灯
							if("1".equals(JGD) || "1".equals(YGD) || "0".equals(SKD) || "0".equals(WXBJSGD)) {
								///////////添加扣分项//////////////
								ExamItemPara epkf = new ExamItemPara();
								data.add(examItemUtil.packDeduRes(epkf, "41701", 104, "未正确使用灯光"));
								waitTime();
							}
							//初始化参数，开始下一个项目
							initMnyydg();
							//完成本轮所有项目判断
							if(mnyydgxmsTemp.size() == 0) {
								//完成所有项目
								BJ_MNYYDG_JS = true;
								BJ_MNYYDG_DQXM = null;
							}else {
								//开始下一个项目
								BJ_MNYYDG_DQXM = mnyydgxmsTemp.get(0);
								mnyydgxmsTemp.remove(0);
							}		
						}
					}else {
						data.add(examItemUtil.addSpeechMsg(new ExamItemPara(), "QFLSTC", "前方，临时停车"));
						BJ_YYYNR = true;
						//计入播报时间
						BJ_YYBFSJ = timestamp;
					}				
				}else if(BJ_MNDGXM_TGYXHDLK.equals(BJ_MNYYDG_DQXM)) {
					if(BJ_YYYNR) {
						//判定结果
						if((timestamp - BJ_YYBFSJ) > (P_KM3XC_CL_B2_CL_MNYYDG_TGYXHDLK * 1000L)){
							//近光灯未开启或远光灯开启
							if("0".equals(JGD) || "1".equals(YGD)) {
								///////////添加扣分项//////////////
								ExamItemPara epkf = new ExamItemPara();
								// This is the same check as JJLGC, with 105 passed to packDeduRes.
								data.add(examItemUtil.packDeduRes(epkf, "41701", 105, "不按规定使用近光灯"));
								waitTime();
							}
							//初始化参数，开始下一个项目
							initMnyydg();
							//完成本轮所有项目判断
							if(mnyydgxmsTemp.size() == 0) {
								//完成所有项目
								BJ_MNYYDG_JS = true;
								BJ_MNYYDG_DQXM = null;
							}else {
								//开始下一个项目
								BJ_MNYYDG_DQXM = mnyydgxmsTemp.get(0);
								mnyydgxmsTemp.remove(0);
							}		
						}
					}else {
						data.add(examItemUtil.addSpeechMsg(new ExamItemPara(), "QFTGYXHDLK", "前方，通过有信号灯路口"));
						BJ_YYYNR = true;
						//计入播报时间
						BJ_YYBFSJ = timestamp;
					}					
				}else if(BJ_MNDGXM_CC.equals(BJ_MNYYDG_DQXM)) {
					if(BJ_YYYNR) {
						//打开左转向灯
						if("1".equals(ZZXD)) {							
							// Unlike LKZZW, a single "1" reading is enough to set the flag for
							// this item.
							BJ_ZZXD_KQ = true;														
						}
						//收集远光灯状态变化辅助判断
						if(clxh.get(Const.CLXH_NO_YGD) != null) {
							if (BJ_YGD_CC_1 == null) {
								// This is the same slot capture as the other alternation items,
								// stored in the BJ_YGD_CC fields.
								BJ_YGD_CC_1 = clxh.get(Const.CLXH_NO_YGD);
							}else if(BJ_YGD_CC_2 == null) {
								if(!clxh.get(Const.CLXH_NO_YGD).equals(BJ_YGD_CC_1)) {
									BJ_YGD_CC_2 = clxh.get(Const.CLXH_NO_YGD);
								}
							}else {
								if(BJ_YGD_CC_3 == null) {
									if(!clxh.get(Const.CLXH_NO_YGD).equals(BJ_YGD_CC_2)) {
										BJ_YGD_CC_3 = clxh.get(Const.CLXH_NO_YGD);
									}
								}
							}
						}				
						//判定结果
						if((timestamp - BJ_YYBFSJ) > (P_KM3XC_CL_B2_CL_MNYYDG_CC * 1000L)){
							//没有开启转向灯
							if(!BJ_ZZXD_KQ) {
								ExamItemPara epkf = new ExamItemPara();
								// Unlike qgbMndg, the missing-signal test has no region condition.
								// As there, this deduction does not call waitTime.
								data.add(examItemUtil.packDeduRes(epkf, "41701", 106, "未开启转向灯"));		
							}
							//远光灯没有交替变换
								if(!(("1".equals(BJ_YGD_CC_1) && "0".equals(BJ_YGD_CC_2) && "1".equals(BJ_YGD_CC_3)) 
										|| ("0".equals(BJ_YGD_CC_1) && "1".equals(BJ_YGD_CC_2) && "0".equals(BJ_YGD_CC_3)))) {
									///////////添加扣分项//////////////
									ExamItemPara epkf = new ExamItemPara();	
									data.add(examItemUtil.packDeduRes(epkf, "41701", 108, "未交替使用远近光灯"));
									BJ_ZZXD_KQ = false;
									BJ_ZZXD_SJ = null;
									waitTime();					
							}
							pringLog("[超车]---》[BJ_YGD_CC_1:" + BJ_YGD_CC_1 + "]-->[BJ_YGD_CC_2:" + BJ_YGD_CC_2 + "]-->[BJ_YGD_CC_3:" + BJ_YGD_CC_3 + "]");
							//初始化参数
							initMnyydg();
							//完成本轮所有项目判断
							if(mnyydgxmsTemp.size() == 0) {
								//完成所有项目
								BJ_MNYYDG_JS = true;
								BJ_MNYYDG_DQXM = null;
							}else {
								//开始下一个项目
								BJ_MNYYDG_DQXM = mnyydgxmsTemp.get(0);
								mnyydgxmsTemp.remove(0);
							}	
						}
					}else {
						data.add(examItemUtil.addSpeechMsg(new ExamItemPara(), "QFCC", "前方，超车"));
						BJ_YYYNR = true;
						//计入播报时间
						BJ_YYBFSJ = timestamp;
					}					
				}else if(BJ_MNDGXM_YZMDL.equals(BJ_MNYYDG_DQXM)) {
					if(BJ_YYYNR) {
						if((timestamp - BJ_YYBFSJ) > (P_KM3XC_CL_B2_CL_MNYYDG_YZMLDXS * 1000L)){
							//近光灯未开启或远光灯开启
							if("0".equals(JGD) || "1".equals(YGD)) {
								///////////添加扣分项//////////////
								ExamItemPara epkf = new ExamItemPara();
								data.add(examItemUtil.packDeduRes(epkf, "41701", 107, "不按规定使用近光灯"));
								waitTime();
							}
							//初始化参数，开始下一个项目
							initMnyydg();
							//完成本轮所有项目判断
							if(mnyydgxmsTemp.size() == 0) {
								//完成所有项目
								BJ_MNYYDG_JS = true;
								BJ_MNYYDG_DQXM = null;
							}else {
								//开始下一个项目
								BJ_MNYYDG_DQXM = mnyydgxmsTemp.get(0);
								mnyydgxmsTemp.remove(0);
							}	
						}
					}else {
						data.add(examItemUtil.addSpeechMsg(new ExamItemPara(), "QFYLDZMDLXS", "前方，有路灯照明的道路行驶"));
						BJ_YYYNR = true;
						//计入播报时间
						BJ_YYBFSJ = timestamp;
						// This item is the only one that also calls waitTime at the announcement,
						// so judging pauses for about 4 s right after the speech. The 10 s wait
						// still counts from BJ_YYBFSJ.
						waitTime();
					}							
				}else if(BJ_MNDGXM_WZMDL.equals(BJ_MNYYDG_DQXM)) {
					if(BJ_YYYNR) {
						if((timestamp - BJ_YYBFSJ) > (P_KM3XC_CL_B2_CL_MNYYDG_WZMLDXS * 1000L)){
							//远光灯未开启
							if("0".equals(YGD)) {
								///////////添加扣分项//////////////
								ExamItemPara epkf = new ExamItemPara();
								// Only YGD reading "0" is deducted for this item.
								data.add(examItemUtil.packDeduRes(epkf, "41701", 111, "不按规定使用远光灯"));
								waitTime();
							}
							//初始化参数，开始下一个项目
							initMnyydg();
							//完成本轮所有项目判断
							if(mnyydgxmsTemp.size() == 0) {
								//完成所有项目
								BJ_MNYYDG_JS = true;
								BJ_MNYYDG_DQXM = null;
							}else {
								//开始下一个项目
								BJ_MNYYDG_DQXM = mnyydgxmsTemp.get(0);
								mnyydgxmsTemp.remove(0);
							}	
						}
					}else {
						data.add(examItemUtil.addSpeechMsg(new ExamItemPara(), "QFWLDZMDLXS", "前方，无路灯照明的道路行驶"));
						BJ_YYYNR = true;
						//计入播报时间
						BJ_YYBFSJ = timestamp;
					}							
				}else if(BJ_MNDGXM_WTXS.equals(BJ_MNYYDG_DQXM)){
					if(BJ_YYYNR) {
						// A deduction is made if both beams read "0", or if any of WXBJSGD, WD or
						// SKD reads "0"; one beam on is enough. Example: JGD "1", YGD "0", WD "1",
						// SKD "1" and WXBJSGD "1" pass, while the same readings with WD "0" are
						// deducted.
						if((timestamp - BJ_YYBFSJ) > (P_KM3XC_CL_B2_CL_MNYYDG_WTXS * 1000L)){
							//未正确使用灯光
							if((("0".equals(JGD) && "0".equals(YGD)) || "0".equals(WXBJSGD) || "0".equals(WD) || "0".equals(SKD))) {
								ExamItemPara epkf = new ExamItemPara();
								data.add(examItemUtil.packDeduRes(epkf, "41701", 109, "未正确使用灯光"));
								waitTime();
							}
							//初始化参数，开始下一个项目
							initMnyydg();
							//完成本轮所有项目判断
							if(mnyydgxmsTemp.size() == 0) {
								//完成所有项目
								BJ_MNYYDG_JS = true;
								BJ_MNYYDG_DQXM = null;
							}else {
								//开始下一个项目
								BJ_MNYYDG_DQXM = mnyydgxmsTemp.get(0);
								mnyydgxmsTemp.remove(0);
							}	
						}
					}else {
						data.add(examItemUtil.addSpeechMsg(new ExamItemPara(), "WTXS", "雾天行驶"));
						BJ_YYYNR = true;
						//计入播报时间
						BJ_YYBFSJ = timestamp;
					}
				}else if(BJ_MNDGXM_DYZXS.equals(BJ_MNYYDG_DQXM)){
					if(BJ_YYYNR) {
						// This is the same check as WTXS, with 110 passed to packDeduRes instead
						// of 109.
						if((timestamp - BJ_YYBFSJ) > (P_KM3XC_CL_B2_CL_MNYYDG_DYZXS * 1000L)){
							//未正确使用灯光
							if((("0".equals(JGD) && "0".equals(YGD)) || "0".equals(WXBJSGD) || "0".equals(WD) || "0".equals(SKD))) {
								ExamItemPara epkf = new ExamItemPara();
								data.add(examItemUtil.packDeduRes(epkf, "41701", 110, "未正确使用灯光"));
								waitTime();
							}
							//初始化参数，开始下一个项目
							initMnyydg();
							//完成本轮所有项目判断
							if(mnyydgxmsTemp.size() == 0) {
								//完成所有项目
								BJ_MNYYDG_JS = true;
								BJ_MNYYDG_DQXM = null;
							}else {
								//开始下一个项目
								BJ_MNYYDG_DQXM = mnyydgxmsTemp.get(0);
								mnyydgxmsTemp.remove(0);
							}	
						}
					}else {
						data.add(examItemUtil.addSpeechMsg(new ExamItemPara(), "DYZXS", "大雨中行驶"));
						BJ_YYYNR = true;
						//计入播报时间
						BJ_YYBFSJ = timestamp;
					}
				}else {
					// This closing phase works as in qgbMndg: after it, BJ_MNDG_ZCJS is true and
					// later packets add nothing.
					if(BJ_MNYYDG_JS) {
						if(BJ_YYYNR) {
							if((timestamp - BJ_YYBFSJ) > (P_KM3XC_CL_B2_CL_MNYYDG_KSYY * 1000L)){
								//初始赋值变量
								initMnyydg();
								BJ_MNYYDG_JS = false;
								BJ_MNDG_ZCJS = true;
							}
						}else {
							data.add(examItemUtil.addSpeechMsg(new ExamItemPara(), "MNDGJSQQBXS", "模拟灯光结束，请起步行驶"));
							BJ_YYYNR = true;
							//计入播报时间
							BJ_YYBFSJ = timestamp;
						}
					}
				}
			}
			
			return data;
			
		}
		
		
	}
	
	//从集合中随机取出num个元素(取出的元素会从原集合中移除)
	public List<String> getSubStringByRadom(List<String> fenzu,int num) {
		// Elements are picked by index. Each round draws n in [0, size) from a new Random and
		// moves that element from fenzu into the result, so no position is picked twice and the
		// caller's list shrinks. Example: with 8 names and num 5, 3 names stay in fenzu. A num
		// above the size is cut down to the size, and a num of 0 or less returns an empty list.
		List<String> randomlist = null;
		try {
			randomlist = new ArrayList<String>();
			Random random = new Random();
			if (fenzu.size() < num) {
				num = fenzu.size();
			}
			for (int i = 0; i < num; i++) {
				int n = random.nextInt(fenzu.size());
				randomlist.add(fenzu.get(n));
				fenzu.remove(n);
			}

		} catch (Exception e) {

			// On failure, for example a null fenzu, the stack trace is printed and the result list
			// is returned as built so far, which is empty in that case.
			e.printStackTrace();
		}
		return randomlist;
	}
	
	/**
	 * Each call starts a new thread that raises waitFlag, sleeps for four steps of 1000 ms, and
	 * lowers it, so judgeLogicZX drops packets for about 4 s. The caller does not wait for this
	 * thread. With two calls less than 4 s apart, the first thread to finish lowers the flag while
	 * the second is still sleeping.
	 */
	public void waitTime() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// waitFlag is volatile, so the thread handling packets sees each change
					// without further locking.
					waitFlag = true;
					for(int i=0;i<4;i++) {
						Thread.sleep(1000);
					}
					waitFlag = false;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	// ---- 打印日志
	public void pringLog(String msg) {
		// This prints progress lines for both judging methods, including the elapsed time of
		// waiting packets in qgbMndg and the three slots at each alternation verdict.
		if(SHOW_LOG) {
			MyUtils.print(msg);
		}else {
			MyUtils.print(msg);
		}
	}
	
}
