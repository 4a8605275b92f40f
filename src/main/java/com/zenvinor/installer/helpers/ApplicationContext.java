/*
 * Name-to-object registry: a bean is either built by reflection from a class name through its
 * no-argument constructor or registered directly, and is then looked up by name.
 */
package com.zenvinor.installer.helpers;

import com.zenvinor.installer.exceptions.ContextException;
import com.zenvinor.installer.interfaces.ApplicationContextInterface;

import java.util.Hashtable;

public class ApplicationContext implements ApplicationContextInterface {
  
  /**
   * A Hashtable rejects null keys and values, so getBean(null) or registering a null bean throws
   * NullPointerException.
   */
  Hashtable context = new Hashtable();

  public void createBean(String beanName, String canonicalClassName) {
    // An existing bean under the name is kept even when canonicalClassName names a different
    // class.
    if (getBean(beanName) == null) {
      registerBean(beanName, createBean(canonicalClassName));
    }
  }

  public Object getBean(String beanName) {
    return context.get(beanName);
  }

  public void registerBean(String beanName, Object bean) {
    context.put(beanName, bean);
  }
  
  /**
   * Each of the three reflective failures becomes a ContextException carrying the class name and
   * the cause's message.
   */
  private Object createBean(String canonicalClassName) {
    try {
      return Class.forName(canonicalClassName).newInstance();
    } catch (IllegalAccessException iae) {
      throw new ContextException("Unable to instantiate bean. " +
          "Illegal access: " + canonicalClassName + ". " + iae.getMessage(), iae);
    } catch (ClassNotFoundException cnfe) {
      throw new ContextException("Unable to instantiate bean. " +
          "Class not found: " + canonicalClassName + ". " + cnfe.getMessage(), cnfe);
    } catch (InstantiationException ie) {
      throw new ContextException("Unable to instantiate bean. " +
          "Instantiation exception: " + canonicalClassName + ". " + ie.getMessage(), ie);
    }
  }

}
