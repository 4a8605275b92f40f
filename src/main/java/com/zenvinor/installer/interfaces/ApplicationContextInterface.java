/*
 * Contract for creating, registering and looking up objects by string id.
 */
package com.zenvinor.installer.interfaces;

public interface ApplicationContextInterface {

	public void createBean(String beanName, String className);
	public Object getBean(String beanId);
	public void registerBean(String beanId, Object bean);
}
