/*
 * Detects a shake from accelerometer readings. The constructor registers the listener at once at
 * game rate, onSensorChanged compares each accepted reading with the previous one, and the
 * callback given to setShakeCallback is told when the change is fast enough. unregisterSensor
 * stops the readings.
 */
package com.dorrorel.dinner.tools;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeListener implements SensorEventListener  {

	private final static int SHAKE_THRESHOLD = 2000;// 摇一摇的灵敏度
	/**
	 * Readings under 70 ms after the last accepted one are dropped without touching lastTime or
	 * the stored axes.
	 */
	private static final int MIN_SHAKE_INTERVAL_MS = 70;// 摇一摇的间隔时间

	private long lastTime;// 最后摇动的时间

	private float lastX; 
	private float lastY; 
	private float lastZ; // 坐标最后的X,Y,Z的坐标同一个时间不会发生太大的突变


	private Context context;
	private SensorManager sensorManager; 
	private Sensor accelerometer;// 手机加速器
	
	

	public ShakeListener(Context context) {
		super();
		this.context = context;
		registerSensor();
	}

	public void registerSensor() {
		
		sensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);

		// 获取Sensor
		if (sensorManager != null) {
			accelerometer = sensorManager
					.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}
		
		if (accelerometer != null) {
			// 注册进入lisener，并设置为GAME模式.
			sensorManager.registerListener(this, accelerometer,
					SensorManager.SENSOR_DELAY_GAME);
		}
	}
	
	public void unregisterSensor() {
		sensorManager.unregisterListener(this);
	}
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	/**
	 * Speed is the magnitude of the change in acceleration divided by elapsed ms, times 10000. A
	 * change of 14 over 70 ms gives 2000 and triggers; over 100 ms it gives 1400 and doesn't. The
	 * first reading is measured against zeros over the time since the epoch, so it never triggers.
	 * The callback must be set before a shake arrives.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		// 现在检测时间
		long currentTime = System.currentTimeMillis();
		long timeInterval = currentTime - lastTime;
		if (timeInterval < MIN_SHAKE_INTERVAL_MS) {
			
			return;
		}
		lastTime = currentTime;

		// 获取x,y,z坐标
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		
		// 获取x，y，z之间的变化
		float deltaX = x - lastX;
		float deltaY = y - lastY;
		float deltaZ = z - lastZ;
		
		// 成功后更新
		lastX = x;
		lastY = y;
		lastZ = z;
		
		
		// 先计算变化量的平方和的平方根，然后除以时间值，再乘以10000来限定大小.
		double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ
				* deltaZ)
				/ timeInterval * 10000;

		if (speed >= SHAKE_THRESHOLD) {//计算摇晃的速度，如果超过SHAKE_THRESHOLD 认为摇晃了
			
			shakeCallback.onShake();
			
			
		}
		
		

	}
	
	private ShakeCallback shakeCallback;

	public void setShakeCallback(ShakeCallback shakeCallback) {
		this.shakeCallback = shakeCallback;
	}
	public interface ShakeCallback {
		public void onShake();
	}
}
