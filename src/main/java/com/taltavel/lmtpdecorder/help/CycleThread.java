/*
 * Runs begin(), then cycle() over and over while the flag isCancel is true, then end(), all on
 * this thread; start() sets the flag and cancel() clears it, so the loop ends after the current
 * cycle().
 */
package com.taltavel.lmtpdecorder.help;

/**  
 * 循环的线程  
 * 
 */
public class CycleThread extends Thread {  

	private volatile boolean isCancel = false;//volatile修饰基本数据类型，那么任何对它的写操作都会立刻反应给其它线程  

	/**未添加线程同步，注意在run()中不要调用该方法 
	 * 为保证运行时不调用修饰为final的方法，故使用final来防止覆盖 */
	@Override
	public final void run() {  
		begin();  
		while (isCancel) {  
			try {  
				cycle();  
			} catch (Exception e) {  
				// An exception from one cycle() is printed and the loop goes on to the next cycle.
				e.printStackTrace();  
			}  
		}  
		end();  
	}  

	/**调用此方法运行线程 */
	@Override
	public synchronized void start() {
		isCancel = true;
		super.start();
	}

	/**调用此方法取消线程*/
	public synchronized void cancel(){
		if (isCancel) {
			isCancel = false;  
		}  
	}
	public boolean isCancel(){
		return this.isCancel;
	}

	//线程开始运行,初始化一些参数；  
	public void begin() {

	}
	//循环运行,一般这个方法里执行任务循环；  
	public void cycle() {

	}


	//线程结束,被中断；  
	public void end() {

	}



}
