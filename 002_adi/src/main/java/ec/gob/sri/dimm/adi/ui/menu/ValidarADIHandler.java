/*
 * Runs the annex validation wizard and, once it is confirmed, acts on its outcome. Schema messages
 * go to a message dialog and end the command. An error file opens in the validation-errors editor.
 * When the wizard reports no errors, the annex is parsed into a DividendoMaster model and turned
 * into an HTML summary slip. The slip is shown in a system browser on Unix-like and Mac systems,
 * or in a workbench editor on other systems.
 */
package ec.gob.sri.dimm.adi.ui.menu;

import ec.gob.sri.dimm.adi.modelo.excepciones.ExcepcionValidacionCabecera;
import ec.gob.sri.dimm.adi.modelo.impl.AdministradorModeloADI;
import ec.gob.sri.dimm.adi.modelo.obj.DividendoMaster;
import ec.gob.sri.dimm.adi.ui.asistentes.AsistenteValidarADI;
import ec.gob.sri.dimm.adi.ui.editores.InputEditorErroresInformacionADI;
import ec.gob.sri.dimm.adi.ui.editores.InputEditorTalonADI;
import ec.gob.sri.dimm.adi.validacion.talon.TalonResumenADI;
import ec.gob.sri.dimm.api.logger.PluginLogger;
import ec.gob.sri.dimm.api.modelo.validacion.ResultadoValidacion;
import ec.gob.sri.dimm.api.ui.dialogos.DialogoMensajes;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.handlers.HandlerUtil;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Permite realizar la validación de un anexo de operaciones
 * 
 * 
 */
public class ValidarADIHandler extends AbstractHandler {

	/**
	 * Returns null on every path, because the work is done through dialogs and editors. Example:
	 * with no schema messages, an error file holding only warnings and the wizard reporting no
	 * errors, both the errors editor and the summary slip are opened.
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {
		Shell shell = HandlerUtil.getActiveWorkbenchWindow(event).getShell();
		AsistenteValidarADI asistente = new AsistenteValidarADI();
		WizardDialog dialogoAsistenteValidar = new WizardDialog(shell,
				asistente);
		//Se arregla la estetica
		dialogoAsistenteValidar.setTitle("Validar Anexo Dividendos");
		// Any other return code, such as a cancel, skips all result handling.
		if (dialogoAsistenteValidar.open() == Window.OK) {
			//Si entra aki significa que todo ha ido bien
			ResultadoValidacion resultadoEsquema = asistente.getResultadoValidacion();
			File archivoErroresValidacion = asistente.getArchivoErroresInformacion();

			// Schema messages take priority. When they are present, the error file and the summary
			// slip are never looked at, so an annex that fails its schema never reaches the XML
			// parsing below.
			if(resultadoEsquema!=null && (resultadoEsquema.tieneVariosErrores() || resultadoEsquema.tieneVariasAdvertencias())){
				DialogoMensajes mensajesEsquema = new DialogoMensajes(shell, "Anexo Dividendos", resultadoEsquema.getMensajes());
				mensajesEsquema.open();
				return null;
			}

			if(archivoErroresValidacion != null){
				InputEditorErroresInformacionADI datosInput = new InputEditorErroresInformacionADI(archivoErroresValidacion, asistente.getArchivoAnexo());
				// Failures while opening the errors editor are caught here so they don't stop the
				// summary slip step that follows.
				try {
					IWorkbenchWindow window =HandlerUtil.getActiveWorkbenchWindow(event);
					IWorkbenchPage page = window.getActivePage();
					page.openEditor(datosInput, "ec.gob.sri.dimm.adi.ui.editores.EditorErroresInformacionADI");
				} catch (PartInitException e) {
					MessageDialog.openError(shell, "Anexo Dividendos", "Se ha producido un error al abrir el visor de errores de validaci\u00f3n.");
					PluginLogger.logError("Error al mostrar errores de validacion de informacion", "ec.gob.sri.dimm.adi.ui", e);
				} catch (Exception e) {
					PluginLogger.logError("Error al mostrar errores de validacion de informacion 2", "ec.gob.sri.dimm.adi.ui", e);
				}
			}

			// Compares against Boolean.FALSE through unboxing. Only a wizard that reports no
			// errors leads to building the model and the summary slip.
			if(asistente.isTieneErrores() == Boolean.FALSE){
			//Generar el talon resumen
			
				try {
					// Parser, I/O and model-import failures are all logged, but only a header
					// validation failure (ExcepcionValidacionCabecera) is also shown to the user
					// with its message.
					DividendoMaster modelo = obrtenerModelo(asistente.getArchivoAnexo());
					mostarTralonResumen(event,modelo);
					
				} catch (ExcepcionValidacionCabecera e) {
					MessageDialog.openError(shell, "ANEXO DIVIDENDOS", e.getLocalizedMessage());
					PluginLogger.logError("Error al generar el  talón resumen", "ec.gob.sri.dimm.adi.ui", e);
				} catch (ParserConfigurationException e) {
					PluginLogger.logError("Error al generar el  talón resumen", "ec.gob.sri.dimm.adi.ui", e);
				} catch (SAXException e) {
					PluginLogger.logError("Error al generar el  talón resumen", "ec.gob.sri.dimm.adi.ui", e);
				} catch (IOException e) {
					PluginLogger.logError("Error al generar el  talón resumen", "ec.gob.sri.dimm.adi.ui", e);
				}
						
			}
		}
		return null;
	}

	/**
	 * Shows the success message before the slip is built, so the user sees it even if opening the
	 * slip fails later.
	 */
	private void mostarTralonResumen(ExecutionEvent event,DividendoMaster modelo) {
		
		MessageDialog.openInformation(HandlerUtil.getActiveWorkbenchWindow(event).getShell(),"ANEXO DIVIDENDOS", String.format("El anexo fue validado exitosamente.%n%nProceso Finalizado."));
		TalonResumenADI talon = new TalonResumenADI();
		File htmlTalon = null;
		htmlTalon = talon.generarTalonResumen(modelo);
		
	
		//para ubuntu y otros
		String OS = System.getProperty("os.name");
		PluginLogger.logInfo("Sistema Operativo: "+OS, "ec.gob.sri.dimm.adi.ui");
		// Case-sensitive substring checks on os.name. For example, "Linux" matches "nux" and "Mac
		// OS X" matches "Mac", while a Windows name matches none and falls to the workbench editor
		// branch.
		boolean valor1 = (OS.indexOf("nix") != -1);
		boolean valor2 = (OS.indexOf("nux") != -1);
		boolean valor3 = (OS.indexOf("aix") != -1);
		boolean valor4 = (OS.indexOf("Mac") != -1);
		
		if (valor1 || valor2 || valor3) {
			// Passes the file system path of the generated HTML file.
			verBrowserUnix(htmlTalon.getPath());
		} else if (valor4) {
			verBrowserMac(htmlTalon.getPath());
		} else {
			InputEditorTalonADI inputEditAdi = new InputEditorTalonADI(htmlTalon);
			IWorkbenchWindow window = HandlerUtil.getActiveWorkbenchWindow(event);
			IWorkbenchPage page = window.getActivePage();
			try {
			  page.openEditor(inputEditAdi, "ec.gob.sri.dimm.adi.ui.editores.EditorTalonADI");
			}
			catch (PartInitException e) {
				// The return only ends this method early; the failure is reported but not passed
				// on to execute.
				MessageDialog.openError(window.getShell(), "Anexo Dividendos ", "Se ha producido un error al abrir el visor del talón resumen.");
				PluginLogger.logError("Error al mostrar el  talón resumen", "ec.gob.sri.dimm.adi.ui", e);
				return;
			}
		}			
	}

	/**
	 * Parses the annex file into a DOM and hands it to AdministradorModeloADI.importar to build
	 * the model. Parser, I/O and header validation exceptions propagate to execute.
	 */
	private DividendoMaster obrtenerModelo(File archivoAnexo)
			throws ParserConfigurationException, SAXException, IOException,
			ExcepcionValidacionCabecera {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// No se resuelven entidades externas del archivo
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		DocumentBuilder dbuilder = factory.newDocumentBuilder();
		Document document = dbuilder.parse(archivoAnexo);
		AdministradorModeloADI admin = new AdministradorModeloADI();
		return admin.importar(document);
	}

	/**
	 * Muestra en pantalla el talón resumen con el navegador por default del sistema operativo.
	 * @param direccionURL
	 */
	private void verBrowserMac(String direccionURL) {		
		try {
			// Hands the path to the open command. The process is started without waiting for it to
			// finish.
			Runtime.getRuntime().exec(new String[] {"open", direccionURL});
        } catch (Exception e) {
        	PluginLogger.logError("Error general al abrir Talon Resumen en el browser: ", "ec.gob.sri.dimm.adi.ui", e);
        }			
	}
	
	private void verBrowserUnix(String direccionURL) {
	    // Candidates are probed in this order, so the first one found is used.
	    String[] browsers = { "firefox", "iceweasel", "chrome", "opera", "konqueror", "epiphany", "mozilla", "netscape", "chromium" };
	    String browser = null;
	    try {		    	
	        // Runs which for each candidate and waits for it; exit code 0 means the program was
	        // found. Example: if firefox is absent but iceweasel is present, the loop stops at
	        // index 1 and uses iceweasel.
	        for (int count = 0; count < browsers.length && browser == null; count++)
	            if (Runtime.getRuntime().exec( new String[] {"which", browsers[count]}).waitFor() == 0)
	                browser = browsers[count];
	        
	        // When no candidate is found, only a log entry is written and the user sees no dialog.
	        if(browser == null) {
	        	PluginLogger.logError("No se encontro un browser compatible", "ec.gob.sri.dimm.adi.ui");
	        	return;
	        }
	        
	        String enlace = direccionURL;
	        Runtime.getRuntime().exec( new String[] {browser, enlace});
	    }
	    catch (Exception e) {
	    	// browser may still be null here if the failure happened during the probing loop.
	    	PluginLogger.logError("Error general al abrir Talon Resumen en el browser: "+browser, "ec.gob.sri.dimm.adi.ui", e);
	    }
	}
}
