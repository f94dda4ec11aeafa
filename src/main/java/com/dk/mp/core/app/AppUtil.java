/*
 * Launches an app picked from the app list. checkApp chooses the route. An app with a package name
 * starts that installed package. Otherwise, unless a lock flag is set in
 * CoreSharedPreferencesHelper, an app with a URL opens in HttpWebActivity, and any other app is
 * mapped by id to an activity class name. A locked app goes first to
 * UnlockGesturePasswordActivity, with its url, title, open flag and id as extras.
 */
package com.dk.mp.core.app;

import android.app.Activity;
import android.content.Intent;

import com.dk.mp.core.activity.HttpWebActivity;
import com.dk.mp.core.activity.lock.UnlockGesturePasswordActivity;
import com.dk.mp.core.sqlite.CoreSharedPreferencesHelper;
import com.dk.mp.core.util.Logger;
import com.dk.mp.core.util.StringUtils;

public class AppUtil {
	
	/**
	 * Used both as the package context for the class names and to start every activity.
	 */
	private Activity context;
	
	public AppUtil(Activity context){
		this.context=context;
	}
	
	/**
	 * Maps a server app id to a hard-coded activity class name by exact string match and starts it
	 * with the title as an extra. The class is resolved by name at launch, so it must be present
	 * in the built app; any failure to start is caught and only printed.
	 */
	public void startActivity(String idApp,String folgOpen,String title){
		Logger.info("跳转id====="+idApp+"   folgOpen="+folgOpen);
		try {
			
			Intent intent = new Intent();
			intent.putExtra("title",title);

			// Ids are compared as exact strings, so a value with a leading zero or surrounding
			// spaces matches no branch.
			if ("60000".equals(idApp)) {// 地图
				intent.setClassName(context,"com.dk.mp.apps.map.SchoolMapActivity");
			} else if ("1500000".equals(idApp)) {// 工资查询
				intent.setClassName(context, "com.dk.mp.apps.querysalary.SalaryActivity");
			}else if ("200000".equals(idApp)) {// 校园风光
				intent.setClassName(context, "com.dk.mp.apps.schoolscenery.ui.SchSceneryTypeActivity");
			}else if ("3600000".equals(idApp)) {// 教材统计
				intent.setClassName(context, "com.dk.mp.apps.coursestats.CoursestatsTabActivity");
			}else if ("2400000".equals(idApp)) {// 教务考试申请
				intent.setClassName(context,"com.dk.mp.apps.examapply.ExamListActivity");
			}else if ("3000000".equals(idApp)) {// 经费执行
				intent.setClassName(context, "com.dk.mp.apps.executebudget.ExecutebudgetMainActivity");
			}else if ("1800000".equals(idApp)) {// 考试
				intent.setClassName(context, "com.dk.mp.apps.exam.ExamActivity");
			}else if ("2000000".equals(idApp)) {// 教学信息
				intent.setClassName(context, "com.dk.mp.apps.teachinfo.TeachInfoActivity");
			}else if ("3100000".equals(idApp)) {// 通讯录
				intent.setClassName(context, "com.dk.mp.apps.contacts.ContactsListActivity");
			}else if ("3400000".equals(idApp)) {// 就业信息
				intent.setClassName(context, "com.dk.mp.apps.employment.EmploymentActivity");
			}else if ("3800000".equals(idApp)) {// 班级号簿
				intent.setClassName(context, "com.dk.mp.apps.classyellowpage.ClassYellowpageActivity");
			}else if ("800000".equals(idApp)) {// 请假统计
				intent.setClassName(context, "com.dk.mp.apps.statics.activity.LeaveStaticActivity");
			}else if ("700000".equals(idApp)) {// 请假
				intent.setClassName(context, "com.dk.mp.apps.leave.activity.LeaveActivity");
			}else if ("3700000".equals(idApp)) {// 图书馆
				intent.setClassName(context,"com.dk.mp.apps.library.ui.LibraryActivity");
			}else if ("3300000".equals(idApp)) {// 缴费统计
				intent.setClassName(context, "com.dk.mp.apps.paymentcount.PaymentCountActivity");
			}else if ("3200000".equals(idApp)) {// 缴费明细
				intent.setClassName(context, "com.dk.mp.apps.paymentdetail.PaymentDetailMainActivity");
			}else if ("1700000".equals(idApp)) {// 评教评学
				intent.setClassName(context, "com.dk.mp.apps.queryevalteacher.ValTeacherActivity");
			}else if ("500000".equals(idApp)) {// 迎新统计
				intent.setClassName(context, "com.dk.mp.apps.welstats.WelcomeStatsActivity");
			}else if ("600000".equals(idApp)) {//迎新签到
				intent.setClassName(context, "com.dk.mp.apps.welcome.activity.WelStudentActivity");
			}else if ("2100000".equals(idApp)) {//辅助教室
				intent.setClassName(context, "com.dk.mp.apps.auxiliaryteach.AuxiliaryTeachActivity");
			}else if ("2200000".equals(idApp)) {//选课
				intent.setClassName(context, "com.dk.mp.apps.coursechoose.CoursechooseTabActivity");
			}else if ("3500000".equals(idApp)) {//校车
				intent.setClassName(context, "com.dk.mp.apps.bus.BusLinesActivity");
			}else if ("400000".equals(idApp)) {//成绩查询
				intent.setClassName(context, "com.dk.mp.apps.queryscore.ui.ScoreMainActivity");
			}else if ("1100000".equals(idApp)) {//学院简介
				intent.setClassName(context, "com.dk.mp.apps.schiofo.SchIntroTabActivity");
			}else if ("900000".equals(idApp)) {//黄页
				intent.setClassName(context, "com.dk.mp.apps.yellowpage.YellowPageGroupActivity");
			}else if ("100000".equals(idApp)) {//校园新闻
				intent.setClassName(context, "com.dk.mp.apps.news.NewsTabActivity");
			}else if ("1200000".equals(idApp)) {//通知公告
				intent.setClassName(context, "com.dk.mp.apps.notice.NoticeListActivity");
			}else if ("1600000".equals(idApp)) {//查课表
				intent.setClassName(context, "com.dk.mp.apps.curriculum.ui.CurriculumActivity");
			}else if ("1300000".equals(idApp)) {//校园卡
				intent.setClassName(context, "com.dk.mp.apps.schoolcard.ui.CardActivity");
			}else if ("1900000".equals(idApp)) {//考试计划
				intent.setClassName(context, "com.dk.mp.apps.invigilate.InvigilateActivity");
			}else if("666666".equals(idApp)){//教师证
				intent.setClassName(context, "com.dk.mp.apps.teacher.TeacherActivity");
			}else if("888888".equals(idApp)){//信息填报
				intent.setClassName(context, "com.dk.mp.apps.lose.activity.MainActivity");
			}else if("65357".equals(idApp)){//学生证
				intent.setClassName(context, "com.dk.mp.apps.student.StudentActivity");
			}else if ("3900000".equals(idApp)) {//OA
				Logger.info("startActivity====================com.dk.mp.apps.oa.activity.MainActivity");
				intent.setClassName(context, "com.dk.mp.apps.oa.activity.MainActivity");
			}else if ("4000000".equals(idApp)) {//日程日历
				intent.setClassName(context, "com.dk.mp.apps.schedule.activity.ScheduleMain");
			}else if("909090".equals(idApp)){//跳蚤市场
				intent.setClassName(context, "com.dk.edu.fleamarket.ui.MainActivity");
			}else if("4100000".equals(idApp)){//我院工作计划
				intent.setClassName(context, "com.dk.mp.apps.collegenews.NewsListActivity");
			}else if("4200000".equals(idApp)){//电子邮件
				intent.setClassName(context, "com.dk.mp.apps.email.activity.EmailReceiveActivity");
			}else if("4700000".equals(idApp)){//协同校园
			}else if("4800000".equals(idApp)){//学期周次
				intent.setClassName(context, "com.dk.mp.apps.week.activity.WeekMainActivity");
			}else if("4900000".equals(idApp)){//教学日志
			}else if("5000000".equals(idApp)){//教学计划及授课学时情况表
			}else if("5300000".equals(idApp)){//校内报名
				intent.setClassName(context, "com.dk.mp.apps.activity.ActivityListActivity");
			}else if("5400000".equals(idApp)){//实时招聘会
				intent.setClassName(context, "com.dk.mp.apps.jiuye.JiuYeTabActivity");
			}else if("5500000".equals(idApp)){//OA流程提醒
				intent.setClassName(context, "com.dk.mp.apps.oanotice.OANoticeTabActivity");
			}
			// NEW_TASK is added on this path only, not in startUrlActivity or on the unlock path.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			Logger.info("startActivity====================");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * The order of checks decides the route: a package name wins over the lock, the URL and the
	 * id. For example, take an app with id 100000, no package name and no stored lock_100000
	 * value: it opens its URL if it has one, and otherwise opens NewsTabActivity through
	 * startActivity.
	 */
	public void checkApp(App app){
		try {
			//跳转本地应用
			if(StringUtils.isNotEmpty(app.getPackageName())){// 本地包名不为空，则直接启动本地应用
					ApkManager.startApkActivity(context, app.getPackageName());
			   return ;
			}
			CoreSharedPreferencesHelper sp = new CoreSharedPreferencesHelper(context);
			// The flag is stored per app id, for example lock_1300000; only a missing value or the
			// exact text false counts as unlocked, so any other text, such as true, sends the user
			// to the gesture screen.
			String key = "lock_" + app.getId();
			String flag = sp.getValue(key);
			if ((flag == null) || "false".equals(flag)) {  //不加密
				if(StringUtils.isNotEmpty(app.getUrl())){
					startUrlActivity(app.getUrl(),app.getName());
				}else{
					startActivity(app.getId(),app.getOpen(),app.getName()); //跳转触发不同界面
				}
			}else{ //加密
				// Passes the same url, name, open flag and id that the unlocked path would have
				// used.
				Intent it = new Intent(context, UnlockGesturePasswordActivity.class);
				it.putExtra("url", app.getUrl());
				it.putExtra("title", app.getName());
				it.putExtra("flagopen", app.getOpen());
				it.putExtra("title", app.getName());
				it.putExtra("id", app.getId());
				context.startActivity(it);
			}
			
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * URL跳转统一方法
	 * @param url
	 * @param title
	 */
	public void startUrlActivity(String url,String title){
		// Opens the page in HttpWebActivity with title and url extras; checkApp calls this only
		// for unlocked apps that have no package name and a non-empty url.
		Intent intent=new Intent(context,HttpWebActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("url",url);
		context.startActivity(intent);
	}
	
}
