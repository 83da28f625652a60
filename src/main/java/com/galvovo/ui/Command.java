package com.galvovo.ui;

import java.awt.event.ActionEvent;
import java.lang.reflect.Method;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

/**
 * An action element to link to actions.
 */
public class Command extends javax.swing.AbstractAction
{
	/**
	 * BUTTON_ICON can be used before its declaration because it is a compile-time constant. The
	 * loops below use this order.
	 */
	private static final String[] actionKeys = {Action.NAME,
	                                            Action.SHORT_DESCRIPTION,
	                                            Action.LONG_DESCRIPTION,
	                                            Action.SMALL_ICON,
	                                            Action.ACTION_COMMAND_KEY,
	                                            Action.ACCELERATOR_KEY,
	                                            Action.MNEMONIC_KEY
	                                            ,Command.BUTTON_ICON
	                                            };

	public static final String	      BUTTON_ICON = "ButtonIcon";

	private static final long serialVersionUID = 1L;

	private final String methodName;
	private final Object target;

	// cache attributes

	private ImageIcon icon = null;

	/**
	 * Constructor
	 *
	 * @param target     Target instance
	 * @param methodName Name of the method to execute
	 * @param defaults   AppDefaults instance with message keys
	 */
	public Command(Object target, String methodName, AppDefaults defaults)
	{
		this(target, methodName, defaults, true);
	}

	/**
	 * Constructor
	 *
	 * @param target     Target instance
	 * @param methodName Name of the method to execute
	 * @param defaults   AppDefaults instance with message keys
	 * @param flag	 Flag: true=check method, false=do not check
	 */
	public Command(Object target, String methodName, AppDefaults defaults, boolean flag)
	{
		super(methodName);
		this.methodName = methodName;
		this.target = target;
		if (flag && (methodName != null))
		{
			// Checking here makes a missing method end the process when the command is built, not
			// when it is first used.
			retrieveMethod();	
		}
		initialize(defaults);
	}
	
	/**
	 * Constructor <br>
	 * For subclasses who do the target method call directly in actionPerformed().
	 * @param name name of the event
	 */
	public Command(String name)
	{
		// This constructor skips initialize, and with a null target actionPerformed does nothing,
		// so subclasses must override it.
		super(name);
		this.methodName = null;
		this.target     = null;
	}

	/**
	 * When the action failed.
	 *
	 * @param e The initiated activator action
	 * @param ex The reported exception while executing the action
	 *
	 */
	protected void actionFailed(ActionEvent e, Exception ex)
	{
		System.err.println("Error invoking method=" + methodName + " on target=" + target);
		System.err.println(e);
		ex.printStackTrace();
	}

	/**
	 * Executes the action.
	 *
	 * @param e The initiated action (gets passed to the executed method)
	 *
	 */
	public void actionPerformed(ActionEvent e)
	{
		Method   m         = null;

		if ((target == null) || (methodName == null))
		{
			return;
		}
		// The method is looked up again on every action, not cached.
		m = retrieveMethod();
		try 
		{
			// A method with no parameters is called without the event. Otherwise the ActionEvent
			// is passed.
			if (m.getGenericParameterTypes().length == 0)
			{
				m.invoke(target);
			} else
			{
				m.invoke(target, e);
			}
		} catch (Exception ex) 
		{
			// Any failure, including an exception thrown inside the target method, goes to the
			// overridable actionFailed.
			actionFailed(e, ex);
		}
	}

	/**
	 * Retrieves the icon from cache or creates it if it does not exist.
	 *
	 * @param resource resource path of the image
	 *
	 * @return icon
	 */
	private ImageIcon getIcon(Object resource)
	{
		// The first icon is cached, so later calls return it even for a different resource. If the
		// first resource is null, the lookup is tried again next time.
		if (this.icon == null)
		{
			this.icon = (resource == null ? null :
			                                new ImageIcon(Command.class.getResource(resource.toString())));
		}
		return this.icon;	
	}

	/**
	 * Initializes the action values from the defaults.
	 *
	 * @param defaults application defaults instance
	 */
	public void initialize(AppDefaults defaults)
	{
		String      mk;
		
		for (String key : actionKeys)
		{
			// For example, methodName "cancel" and Action.NAME give the key "cancel.Name".
			mk = methodName + "." + key;
			try
			{
				// Comparing with == works because every key comes from the same Action constants
				// in actionKeys.
				if (key == Action.MNEMONIC_KEY)
				{
					this.putValue(key, defaults.getKeyCode(mk));
				} else
				if (key == Action.ACCELERATOR_KEY)
				{
					this.putValue(key, defaults.getKeyStroke(mk));
				} else
				if (key == Action.SMALL_ICON)
				{
					this.putValue(key, getIcon(defaults.get(mk)));
				} else
				{
					this.putValue(key, defaults.get(mk));
				}
			} catch (Exception e)
			{
				// A failure is logged for one key only, and the remaining keys are still set.
				System.err.println("Key=" + key + " mk=" + mk + " Exception=" + e);
				e.printStackTrace();
			}
		}

	}

	/**
	 * Updates all values, derived from AppDefaults, of the action.
	 *
	 * @param defaults 	AppDefaults instance with message keys
	 */
	public void update(AppDefaults defaults)
	{
		String      key;
		String      mk;
		Object      oldValue;
		
		for (int pos=0; pos < actionKeys.length; ++pos)
		{
			key      = actionKeys[pos];
			mk       = methodName + "." + key;
			oldValue = this.getValue(key);
			// Only keys that already hold a value are refreshed, so keys left null by initialize
			// stay unset.
			if (oldValue != null)
			{
				Object newValue = null;
				if (key == Action.MNEMONIC_KEY)
				{
					newValue = defaults.getKeyCode(mk);
				} else
				if (key == Action.ACCELERATOR_KEY)
				{
					newValue = defaults.getKeyStroke(mk);
				} else
				if (key == Action.SMALL_ICON)
				{
					newValue = getIcon(defaults.get(mk));
				} else
				{
					newValue = defaults.get(mk);
				}
				this.putValue(key, newValue);
				firePropertyChange(key, oldValue, newValue);
			}
		}
	}

	/**
	 * Returns the method.
	 * Only Methods without parameters and Methods with the exact parameter ActionEvent are supported.
	 *
	 * @return method
	 */
	private Method retrieveMethod()
	{
		Method   m = null;
		Class    c = target.getClass();

		try
		{
			// The version without parameters is tried first, so it wins if both overloads exist.
			m = c.getMethod(this.methodName);
		} catch (NoSuchMethodException me)
		{
			try
			{
				m = c.getMethod(this.methodName, ActionEvent.class);
			} catch (Exception e1)
			{
				System.err.println(e1);
				e1.printStackTrace();
				// If neither signature exists, the JVM ends with status -1.
				System.exit(-1);
			}
		}
		return m;
		
	}

	/**
	 * Returns a string representation of the command.
	 *
	 * @return string representation of this command
	 */
	public String toString()
	{
		StringBuilder s     = new StringBuilder();
		String        delim = "";
		
		s.append(this.getClass().getName());
		s.append("[");
		for (String key : actionKeys)
		{
			s.append(delim).append(key).append("=").append(this.getValue(key));
			delim = "|";
		}
		s.append("]");
		return s.toString();
	}

}
