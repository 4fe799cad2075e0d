/*
 * Wraps support FragmentManager transactions for moving between fragments inside a
 * FragmentActivity. jumpFragment hides the current fragment and adds a new one to a container.
 * initFragment, replaceFragment and addFragment place a fragment, and the remove helpers drop one.
 * Fragments that are BaseFragment instances get their container id recorded after the commit. Two
 * reflection helpers read the status bar height and whether a MessageQueue holds messages, each
 * returning 0 when reflection fails.
 */
package com.qualeno.meepo.controller;

import android.os.Message;
import android.os.MessageQueue;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.qualeno.meepo.BaseFragment;
import com.qualeno.lib.BaseApplication;
import com.qualeno.meepo.R;
import com.qualeno.meepo.util.DeviceUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class FragmentController implements FragmentManager.OnBackStackChangedListener{

	/**
	 * Defaults to adding the jump to the back stack.
	 */
	public static void jumpFragment(final FragmentActivity activity, final Fragment curFragment, final Fragment desFragment, final int fragmentId){
		jumpFragment(activity, curFragment, desFragment, true, fragmentId);
	}
	
	public static void jumpFragment(final FragmentActivity activity, final Fragment curFragment, final Fragment desFragment, final boolean bIsAddToBackStack, final int fragmentId){
		// Supplies the slide_* animation resources as enter, exit, pop-enter and pop-exit, in that
		// order.
		jumpFragment(activity, curFragment, desFragment, bIsAddToBackStack, fragmentId, R.anim.slide_right_in, R.anim.slide_left_out, R.anim.slide_left_in, R.anim.slide_right_out);
	}
	
	/**
	 * Does nothing when desFragment is already added, so a repeated call does not add it twice.
	 * The current fragment is hidden rather than removed, so it stays alive beneath the new one.
	 */
	public static void jumpFragment(final FragmentActivity activity, final Fragment curFragment, final Fragment desFragment, final boolean bIsAddToBackStack, final int fragmentId, int enter, int exit, int popenter, int popexit){
		// if desFragment not added, go and set animation
		if( !desFragment.isAdded() ){
			// Registers the current fragment as a back stack listener when it implements the
			// interface, so it hears back stack changes such as this jump being popped.
			if( curFragment instanceof FragmentManager.OnBackStackChangedListener){
				activity.getSupportFragmentManager().addOnBackStackChangedListener((FragmentManager.OnBackStackChangedListener)curFragment);
			}
			
			FragmentTransaction mFragmentTransition = activity.getSupportFragmentManager().beginTransaction();
			
			// When the device animation setting is off, all four ids become 0, meaning no
			// animation. Otherwise only negative ids are clamped, so exit = -1 becomes 0 while the
			// other three animations still play.
			if (!DeviceUtil.getAnimationSetting()) {
				enter = 0;
				exit = 0;
				popenter = 0;
				popexit = 0;
			}else {
				if (enter < 0) {
					enter = 0;
				}
				
				if (exit < 0) {
					exit = 0;
				}
				
				if (popenter < 0) {
					popenter = 0;
				}
				
				if (popexit < 0) {
					popexit = 0;
				}
			}
			mFragmentTransition.setCustomAnimations(enter, exit, popenter, popexit);

			mFragmentTransition.hide(curFragment);
			if( !desFragment.isAdded() ){
				// The container is resolved through a view, so fragmentId must name a view in the
				// activity layout. If findViewById returns null, getId throws a
				// NullPointerException.
				mFragmentTransition.add(   activity.findViewById(fragmentId).getId()  , desFragment, null);
			}
			// Without a back stack entry, Back does not restore curFragment, which then stays
			// hidden.
			if( bIsAddToBackStack ){
				mFragmentTransition.addToBackStack(null);
			}

			// Allowing state loss lets the jump commit after the activity state is saved without
			// throwing, though the transaction may then be lost on restore.
			mFragmentTransition.commitAllowingStateLoss();

			// commit only schedules the transaction, so the id is recorded before the fragment is
			// actually attached.
			if( desFragment instanceof BaseFragment ){
				((BaseFragment) desFragment).setFragmentId(fragmentId);
			}
		}
	}
	
	public static void initFragment(final FragmentActivity activity, final Fragment desFragment, final int fragmentId){
		initFragment(activity, desFragment, fragmentId, true);
	}

	/**
	 * When findViewById is true, fragmentId is resolved through a view; when false, it is used
	 * directly as the container id. The plain commit throws if the activity state has already been
	 * saved, unlike the other helpers here.
	 */
	public static void initFragment(FragmentActivity activity, final Fragment desFragment, final int fragmentId, boolean findViewById){
		FragmentTransaction mFragmentTransition = activity.getSupportFragmentManager().beginTransaction();
		if (findViewById)
			mFragmentTransition.add(activity.findViewById(fragmentId).getId(), desFragment, null);
		else
			mFragmentTransition.add(fragmentId, desFragment, null);
		mFragmentTransition.commit();

		if( desFragment instanceof BaseFragment ){
			((BaseFragment) desFragment).setFragmentId(fragmentId);
		}
	}

	/**
	 * replace removes the fragments already in the layoutId container before adding this one. show
	 * makes it visible even if it was hidden earlier.
	 */
	public static void replaceFragment(FragmentActivity activity, final Fragment fragment, final int layoutId){
		final FragmentTransaction mFragmentTransition = activity.getSupportFragmentManager().beginTransaction();
        mFragmentTransition.replace(layoutId, fragment);
        mFragmentTransition.show(fragment);
        mFragmentTransition.commitAllowingStateLoss();
		
		if( fragment instanceof BaseFragment ){
			((BaseFragment) fragment).setFragmentId(layoutId);
		}
	}
	
	/**
	 * Unlike replace, fragments already in the container stay, and no container id is recorded on
	 * a BaseFragment.
	 */
	public static void addFragment(FragmentActivity activity, final Fragment fragment, final int layoutId){
		final FragmentTransaction mFragmentTransition = activity.getSupportFragmentManager().beginTransaction();
        mFragmentTransition.add(layoutId, fragment);
        mFragmentTransition.show(fragment);
        mFragmentTransition.commitAllowingStateLoss();
	}
	
	public static void removeFragment(FragmentActivity activity, final Fragment fragment){
		final FragmentTransaction mFragmentTransition = activity.getSupportFragmentManager().beginTransaction();
		mFragmentTransition.remove(fragment);
		mFragmentTransition.commitAllowingStateLoss();
	}

	/**
	 * Removes whatever fragment findFragmentById returns for layoutId; an empty container is a
	 * no-op.
	 */
	public static void removeFragment(final FragmentActivity activity, final int layoutId){
		final Fragment fragment = activity.getSupportFragmentManager().findFragmentById(layoutId);
		if( null != fragment ){
			final FragmentTransaction mFragmentTransition = activity.getSupportFragmentManager().beginTransaction();
			mFragmentTransition.remove(fragment);
			mFragmentTransition.commitAllowingStateLoss();
		}
	}

	@Override
	public void onBackStackChanged() {
	}

	public static void onBackStackChanged( Fragment fragment ){
	}


	/**
	 * Calls FragmentManager's removeFragment by reflection with transition and style of -1. If that
	 * method is missing, the fragment is removed with a transaction instead; other reflection
	 * failures are printed and ignored, so the fragment may stay attached.
	 */
	public static void focusRemoveFragment(FragmentActivity activity, Fragment fragment){
		if( null != fragment ){
		    try {
		    	// getMethod finds only public methods, looked up on the runtime FragmentManager
		    	// class with the signature (Fragment, int, int).
		    	Method method = activity.getSupportFragmentManager().getClass().getMethod("removeFragment", Fragment.class, int.class, int.class);
		    	method.invoke(activity.getSupportFragmentManager(), fragment, -1, -1);
		    } catch (SecurityException e) {
		    	e.printStackTrace();
		    } catch (NoSuchMethodException e) {
		    	activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
		    } catch (IllegalArgumentException e) {
		    	e.printStackTrace();
		    } catch (IllegalAccessException e) {
		    	e.printStackTrace();
		    } catch (InvocationTargetException e) {
		    	e.printStackTrace();
		    }
		}
	}


	/**
	 * 获得状态栏的高度
	 */
	public static int getStatuBar() {
		Class<?> c;
		Object obj;
		Field field;
		int x, sbar = 0;
		try {
			// Reads the resource id of the framework status_bar_height dimension from the internal
			// R$dimen class. The id is then converted to pixels with the application's resources;
			// any failure leaves sbar at 0.
			c = Class.forName("com.android.internal.R$dimen");
			obj = c.newInstance();
			field = c.getField("status_bar_height");
			// The field's value is read through an instance and parsed from its string form into
			// an int resource id.
			x = Integer.parseInt(field.get(obj).toString());
			sbar = BaseApplication.getInstance().getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
			
		}
		return sbar;
	}
	
	
	/**
	 * 
	 * 根据反射判断消息队列是否为空
	 * 
	 * @param msgQueue
	 * @return 队列非空时为 1，否则为 0
	 */
	public static int getMessageCount(MessageQueue msgQueue) {
		try {
			// Reads the private head of the queue's message list. A non-null head means at least
			// one pending message, so the result is only ever 1 or 0, not a count.
			Field fieldMessages = msgQueue.getClass().getDeclaredField("mMessages");
			//设置访问权限
			fieldMessages.setAccessible(true);
			//获得私有变量mMessages
			Message p = (Message) fieldMessages.get(msgQueue);
			//判断消息队列是否为空
			return p != null ? 1 : 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
}
