package ec.gob.sri.dimm.adi.ui;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.URISyntaxException;
import java.util.List;

import org.eclipse.core.runtime.AssertionFailedException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.internal.util.PrefUtil;

/**
 * Soporte de las pruebas de asistentes y editores sin workbench: contenedor que corre las
 * operaciones en el hilo de la prueba, página que anota los editores pedidos, anexos de prueba.
 */
public final class SoporteAsistentes {

	private SoporteAsistentes() {
	}

	/** Contenedor de asistente que corre cada operación en el hilo de la prueba. */
	public static IWizardContainer contenedor(final Shell ventana) {
		return (IWizardContainer) Proxy.newProxyInstance(SoporteAsistentes.class.getClassLoader(),
				new Class<?>[] { IWizardContainer.class }, (proxy, metodo, args) -> {
					if ("run".equals(metodo.getName())) {
						((IRunnableWithProgress) args[2]).run(new NullProgressMonitor());
					}
					return "getShell".equals(metodo.getName()) ? ventana : null;
				});
	}

	/** Página del workbench que solo anota los datos y el identificador de cada editor pedido. */
	public static IWorkbenchPage pagina(final List<IEditorInput> datos, final List<String> editores) {
		return (IWorkbenchPage) Proxy.newProxyInstance(SoporteAsistentes.class.getClassLoader(),
				new Class<?>[] { IWorkbenchPage.class }, (proxy, metodo, args) -> {
					if ("openEditor".equals(metodo.getName())) {
						datos.add((IEditorInput) args[0]);
						editores.add((String) args[1]);
					}
					return null;
				});
	}

	/**
	 * Da al workbench, que la prueba no arranca, el almacén de preferencias que piden los
	 * editores de varias páginas al crearse.
	 */
	public static void preferenciasDelWorkbench() {
		try {
			PrefUtil.setUICallback(new PrefUtil.ICallback() {
				private final IPreferenceStore preferencias = new PreferenceStore();

				@Override
				public IPreferenceStore getPreferenceStore() {
					return preferencias;
				}

				@Override
				public void savePreferences() {
					// nada que guardar
				}
			});
		} catch (AssertionFailedException e) {
			// ya lo dio otra prueba de la misma máquina virtual
		}
	}

	/** Anexo de prueba de src/test/resources/anexos. */
	public static File anexo(final String nombre) throws URISyntaxException {
		return new File(SoporteAsistentes.class.getResource("/anexos/" + nombre).toURI());
	}

	/** Valor de un campo privado de un objeto de la interfaz. */
	@SuppressWarnings("unchecked")
	public static <T> T campo(final Object objeto, final String nombre) throws ReflectiveOperationException {
		return (T) buscar(objeto, nombre).get(objeto);
	}

	/** Asigna un campo privado, como lo haría el control que la prueba no puede abrir. */
	public static void asignar(final Object objeto, final String nombre, final Object valor)
			throws ReflectiveOperationException {
		buscar(objeto, nombre).set(objeto, valor);
	}

	/** El campo declarado en la clase del objeto o en una de sus superclases. */
	private static Field buscar(final Object objeto, final String nombre) throws NoSuchFieldException {
		for (Class<?> clase = objeto.getClass(); clase != null; clase = clase.getSuperclass()) {
			try {
				Field campo = clase.getDeclaredField(nombre);
				campo.setAccessible(true);
				return campo;
			} catch (NoSuchFieldException e) {
				// se busca en la superclase
			}
		}
		throw new NoSuchFieldException(nombre);
	}
}
